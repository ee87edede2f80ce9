/*
 * Reads a bundled properties resource once into a lazily created singleton and serves the values
 * through getters. The private constructor reads every key in one pass, turns port and count keys
 * into ints, and builds most absolute URLs by putting host_url in front of a relative-path key, so
 * hostUrl must be read before those lines. Menu entries go into two index-aligned lists, one
 * relative and one absolute. Fields are set only in the constructor, so each caller of getInstance
 * sees the values read on the first call.
 */
package com.dornetia.mojodroid.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class AppConfig {
	private static AppConfig instance = null;
	
	/**
	 * The first call builds the instance and every later call returns that same object.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
	
	private int gameServerPort;
	private String cacheFolder;
	private String hostUrl;
	private String backendUrl;
	private String cdnUrl;
	private String cdnPattern;
	private String cdnBackendServer;
	private String entranceRelUrl;
	private String entranceUrl;
	private String standardRelUrl;
	private String standardUrl;
	private String registRelUrl;
	private String registUrl;
	private String loginRelUrl;
	private String loginUrl;
	private int menuItemCount;
	private int menuTotalCount;
	private ArrayList<String> menuItemUrls = new ArrayList<String>();
	private ArrayList<String> menuItemRelUrls = new ArrayList<String>();
	private String clientVersionCheckRelUrl;
	private String clientVersionCheckUrl;
	private String notifyOnlineRelUrl;
	private String notifyOnlineUrl;
	private String menuItemUrlRelUrl;
	private String menuItemUrl;
	private String pageVersionCheckRelUrl;
	private String pageVersionCheckUrl;
	private String iapReceiptVerifyRelUrl;
	private String iapReceiptVerifyUrl;
	private String iapProductInfoRelUrl;
	private String iapProductInfoUrl;
	private String iapRmSyncRelUrl;
	private String iapRmSyncUrl;
	private String apnsRegistRelUrl;
	private String apnsRegistUrl;
	private String unifiedRelUrl;
	private String unifiedUrl;
	private String maintainRelUrl;
	private String maintainUrl;	
	private String cachedPageVersion;
	private String proxyBackendServer;
	private int proxyBackendPort;
	private int proxyLocalhostPort;
	private String oauthUrl;
	private String entityImageRelativePath;
	private String tstorePurchaseRelUrl;
	private String tstorePurchaseUrl;
	private String gcmRelUrl;
	private String gcmUrl;
	private String channelId;
	private String tapjoyAppId;
	private String tapjoyAppSecretKey;
	private String tapjoyRelUrl;
	private String tapjoyUrl;
	private String kkMsgUrl;
	private String inAppBillingAppKey;
	private String criteoUrl;
	
	private AppConfig() {
		Properties p = new Properties();
		try {
			// The path is absolute on the classpath, so it does not depend on this class's
			// package.
			InputStream in = this.getClass().getResourceAsStream("/com/dornetia/mojodroid/config/config.properties");
			p.load(in);
			in.close();
			// Integer.valueOf throws NumberFormatException on a missing or non-numeric value; only
			// IOException is caught below, so that exception leaves the constructor and
			// getInstance.
			gameServerPort = Integer.valueOf(p.getProperty("game_server_port"));
			cacheFolder = p.getProperty("cache_folder");
			hostUrl = p.getProperty("host_url");
			backendUrl = p.getProperty("backend_url");
			cdnUrl = p.getProperty("cdn_url");
			cdnPattern = p.getProperty("cdn_pattern");
			cdnBackendServer = p.getProperty("cdn_backend_server");
			entranceRelUrl = p.getProperty("entrance_relurl");
			// A missing relative key still yields a string, because Java string concatenation
			// renders null as the text "null" after hostUrl.
			entranceUrl = hostUrl + entranceRelUrl;
			standardRelUrl = p.getProperty("standard_reurl");
			standardUrl = hostUrl + standardRelUrl;
			registRelUrl = p.getProperty("regist_relurl");
			registUrl = hostUrl + registRelUrl;
			loginRelUrl = p.getProperty("login_relurl");
			loginUrl = hostUrl + loginRelUrl; 
			// menuItemCount is stored only for getMenuItemCount; the menu lists are sized by
			// menuTotalCount instead.
			menuItemCount = Integer.valueOf(p.getProperty("menu_item_count"));
			menuTotalCount = Integer.valueOf(p.getProperty("menu_total_count"));
			// Keys are numbered from 1. With menu_total_count 3 and only keys 1 and 3 set, the
			// relative list is [r1, "", r3] and the absolute list is [host+r1, host, host+r3], so
			// indexes stay aligned.
			for(int i=0;i<menuTotalCount; i++){
				 String relUrl = p.getProperty("menu_item_relurl_" + (i + 1));
				 if(null == relUrl){
					 relUrl = "";//缺少的項目以空字串佔位，保持順序
				 }
				 menuItemRelUrls.add(relUrl);				 			 
				 String url = hostUrl + relUrl;
				 menuItemUrls.add(url);
			}
			
			//沒有任何選單項目時，改用第一個選單項目或入口網址
			if(menuItemUrls.size() == 0){
				 // Reached only when menuTotalCount is zero or negative. Both lists then hold
				 // exactly one entry: menu_item_relurl_1 if present, else the entrance relative
				 // path.
				 String relUrl = p.getProperty("menu_item_relurl_1");
				 if(null == relUrl){
					 relUrl = entranceRelUrl;
				 }
				 menuItemRelUrls.add(relUrl);				 			 
				 String url = hostUrl + relUrl;
				 menuItemUrls.add(url);
			}
			
			clientVersionCheckRelUrl = p.getProperty("client_version_check_relurl");
			clientVersionCheckUrl = hostUrl + clientVersionCheckRelUrl;
			notifyOnlineRelUrl = p.getProperty("notify_online_relurl");
			notifyOnlineUrl = hostUrl + notifyOnlineRelUrl;
			menuItemUrlRelUrl = p.getProperty("menu_item_url_relurl");
			menuItemUrl = hostUrl + menuItemUrlRelUrl;
			pageVersionCheckRelUrl = p.getProperty("page_version_check_relurl");
			pageVersionCheckUrl = hostUrl + pageVersionCheckRelUrl;
			iapReceiptVerifyRelUrl = p.getProperty("iap_receipt_verify_relurl");
			iapReceiptVerifyUrl = hostUrl + iapReceiptVerifyRelUrl;
			iapProductInfoRelUrl = p.getProperty("iap_product_info_relurl");
			iapProductInfoUrl = hostUrl + pageVersionCheckRelUrl;
			iapRmSyncRelUrl = p.getProperty("iap_rm_sync_relurl");
			iapRmSyncUrl = hostUrl + iapRmSyncRelUrl;
			apnsRegistRelUrl = p.getProperty("apns_regist_relurl");
			apnsRegistUrl = hostUrl + apnsRegistRelUrl;		
			unifiedRelUrl = p.getProperty("unified_relurl");
			unifiedUrl = hostUrl + unifiedRelUrl;
			maintainRelUrl = p.getProperty("maintain_relurl");
			maintainUrl = hostUrl + maintainRelUrl;
			cachedPageVersion = p.getProperty("cached_page_version");
			proxyBackendServer = p.getProperty("proxy_backend_server");
			// Parsed like game_server_port, with the same exception on a missing value.
			proxyBackendPort = Integer.valueOf(p.getProperty("proxy_backend_port"));
			proxyLocalhostPort = Integer.valueOf(p.getProperty("proxy_localhost_port"));
			oauthUrl = p.getProperty("oauth_url");
			entityImageRelativePath = p.getProperty("entity_image_relative_path");
			tstorePurchaseRelUrl = p.getProperty("tstore_purchase_relurl");
			tstorePurchaseUrl = hostUrl + tstorePurchaseRelUrl;
			gcmRelUrl = p.getProperty("gcm_relurl");
			gcmUrl = hostUrl + gcmRelUrl;
			channelId = p.getProperty("channel_id");
			tapjoyAppId=p.getProperty("tapjoy_app_id");			
			tapjoyAppSecretKey=p.getProperty("tapjoy_app_secret_key");							
			tapjoyRelUrl = p.getProperty("tapjoy_url");
			tapjoyUrl = hostUrl + tapjoyRelUrl;
			// Only the absolute form is kept; no relative field is stored for this key.
			kkMsgUrl = hostUrl + p.getProperty("kk_msg_reurl");
			inAppBillingAppKey = p.getProperty("in_app_billing_app_key");
			// Stored without the host prefix; getCriteoServerUrl joins it to backendUrl and the
			// proxy port.
			criteoUrl = p.getProperty("criteoUrl");
		} catch (IOException e) {
			// After an IOException, every field not yet assigned keeps its default: null, 0 or an
			// empty list.
			e.printStackTrace();
		}
	}

	public String getOauthUrl() {
		return oauthUrl;
	}
	
	public String getEntityImageRelativePath() {
		return entityImageRelativePath;
	}
	
	public String getTstorePurchaseUrl() {
		return tstorePurchaseUrl;
	}
	
	public String getChannelId() {
		return channelId;
	}
	
	public String getTapjoyAppId() {
		return tapjoyAppId;
	}
	
	public String getTapjoyAppSecretKey() {
		return tapjoyAppSecretKey;
	}

	public String getTapjoyUrl() {
		return tapjoyUrl;
	}

	public String getKkMsgUrl() {
		return kkMsgUrl;
	}

	public String getInAppBillingAppKey() {
		return inAppBillingAppKey;
	}
	
	
	public String getGcmUrl() {
		return gcmUrl;
	}
	
	/**
	 * Built on each call from three fields; with backendUrl "B", port 8080 and criteoUrl "/c" the
	 * result is "B:8080/c".
	 */
	public String getCriteoServerUrl() {
		return backendUrl + ":" +  proxyBackendPort + criteoUrl;
	}
	

	/**
	 * Returns the configured value, which can differ from the size of the menu lists.
	 */
	public int getMenuItemCount() {
		return menuItemCount;
	}

	/**
	 * Returns the internal list itself rather than a copy, so a caller's changes are seen by every
	 * later caller; index i matches index i of getMenuItemRelUrls.
	 */
	public ArrayList<String> getMenuItemUrls() {
		return menuItemUrls;
	}

	public ArrayList<String> getMenuItemRelUrls() {
		return menuItemRelUrls;
	}

	public String getCacheFolder() {
		return cacheFolder;
	}

	public String getHostUrl() {
		return hostUrl;
	}
	
	public String getBackendUrl() {
		return backendUrl;
	}

	public String getCdnUrl() {
		return cdnUrl;
	}

	public String getCdnPattern() {
		return cdnPattern;
	}

	public String getCdnBackendServer() {
		return cdnBackendServer;
	}

	public String getEntranceRelUrl() {
		return entranceRelUrl;
	}

	public String getEntranceUrl() {
		return entranceUrl;
	}
	
	public String getStandardRelUrl() {
		return standardRelUrl;
	}

	public String getRegistUrl() {
		return registUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getPageVersionCheckUrl() {
		return pageVersionCheckUrl;
	}
	
	public String getClientVersionCheckUrl() {
		return clientVersionCheckUrl;
	}

	public String getUnifiedUrl() {
		return unifiedUrl;
	}
	
	public String getMaintainUrl() {
		return maintainUrl;
	}
	
	public String getMaintainRelUrl() {
		return maintainRelUrl;
	}	

	/**
	 * Returned exactly as read from the properties, with no parsing.
	 */
	public String getCachedPageVersion() {
		return cachedPageVersion;
	}

	public String getProxyBackendServer() {
		return proxyBackendServer;
	}

	public int getProxyBackendPort() {
		return proxyBackendPort;
	}

	public int getProxyLocalhostPort() {
		return proxyLocalhostPort;
	}
}
