/*
 * Holds purchase state in static fields and checks purchases with a server. verifyPurchases sends
 * each entry of pendingPurchases through verifyPurchase, which posts it via HttpHelper, and
 * collects the valid ones in verifiedPurchases. It then clears the pending list and sends message
 * 20 to the launcher. setAccount records the player id and token, and store records only the id.
 */
package com.dornetia.mojodroid.util;

import android.text.TextUtils;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.util.purchase.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseCache
{
    public static List<Purchase> pendingPurchases;
    public static List<Purchase> verifiedPurchases;
	
	public static HashMap<String, HashMap<String, String>> serverData = null;
	
	public static String playerId = null;
	public static String sessionToken = null;
	// The argument of the page's Mojo.gap.rechargeCallback (message 14).
	public static String rechargeResult = "";
	
    public static String verifyPurchase(String pid, String data, String signature) 
    {
    	//构造参数
    	HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("playerid", pid);
        paramsMap.put("signature", signature);
        paramsMap.put("data", data);
        paramsMap.put("pflag", "mojo_new");
        
        //发送请求
        String encryptedData = HttpHelper.sendRequest("POST", AppConfig.getInstance().getTstorePurchaseUrl(), paramsMap);
        
        // A usable reply starts with "mojo", and the status is its second underscore-separated
        // part: "mojo_valid_x" gives "valid". Any other reply gives null.
        if (encryptedData != null 
        		&& !encryptedData.equals("") 
        		&& encryptedData.startsWith("mojo")) 
        {
            return encryptedData.split("_")[1];
        } 
        else 
        {
        	//为空或格式不符，则返回空
            return null;
        }
    }
    
    public static void verifyPurchases(Launcher launcher) 
    {
        verifiedPurchases = new ArrayList<Purchase>();
		
		// Each purchase gets up to two tries, and both an empty string from HttpHelper and a null
		// from verifyPurchase count as a failure.
		int retry = 0;
		String result;
        for( Purchase purchase : pendingPurchases )
        {
        	retry = 0;
        	
            do 
            {
                result = verifyPurchase(purchase.getDeveloperPayload(), purchase.getOriginalJson(), purchase.getSignature());
                retry++;
            } 
            while (TextUtils.isEmpty(result) && retry < 2);

            // After two failures the launcher gets message 15, and the purchase is neither kept
            // nor tried again.
            if (TextUtils.isEmpty(result))
            {
                if(launcher != null)
                	launcher.sendMsg(15, null);
                continue;
            }

            //合法订单
            if (result.startsWith("valid")) 
            {
                // Only results starting with "valid" are kept, and each one sends message 11;
                // results starting with "verified" or "invalid" are not kept.
                verifiedPurchases.add(purchase);
                launcher.sendMsg(11, null);
            }
            else if(result.startsWith("verified"))
            {
            	
            }
            else if (result.startsWith("invalid")) 
            {
            	
            }
        }
        // pendingPurchases must be non-null on entry, and it is set to null here.
        pendingPurchases = null;

        launcher.sendMsg(20, null);
    }

	public static void setAccount(Launcher launcher, String pid, String token)
	{
		playerId = pid;
		sessionToken = token;
	}

	// Message 7: the card number is the player's id (the purchase payload); purchaseId is not kept.
	public static void store(Launcher launcher, String cardNumber, String purchaseId)
	{
		if (!TextUtils.isEmpty(cardNumber))
			playerId = cardNumber;
	}
}
