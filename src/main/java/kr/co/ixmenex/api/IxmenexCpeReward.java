package kr.co.ixmenex.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * CPE 리워드 연결을 위한 Feature Class
 */
public final class IxmenexCpeReward {

	/**
	 * SDK의 수행 결과를 전달 받기 위한 Callback Interface.
	 * {@see #setIxmenexCpeRewardCallback(IxmenexCpeRewardCallback)}
	 */
	IxmenexCpeRewardCallback callback = new NoOpCallback(this);

	/**
	 * 현재 IxmenexCpeReward 가 생성된 Context
	 */
	Context context = null;
	/**
	 * Static, so setIsTest on any instance switches every instance. RewardTask reads it to pick
	 * the host when the request runs, not when the task is created.
	 */
	static boolean testMode = false;
	/**
	 * Filled by RewardTask.onPrepare before call() reads it on a worker thread, and null until
	 * then.
	 */
	Map<String, String> deviceInfo;

	/**
	 * IxmenexCpeReward class 생성자 메소드
	 * @param context The context.
	 */
	public IxmenexCpeReward(Context context) {
		this.context = context;
		Logger.init(context);
	}

	/**
	 * Collect the device information.
	 * @return The device information map.
	 */
	final Map<String, String> collectDeviceInfo() throws PackageManager.NameNotFoundException {
		// Holds the code of the lookup in progress so the failure callback can name which one
		// failed. It is set before the first statement that can throw.
		String errorCode = "";
		Map<String, String> infos = new HashMap<String, String>();
		try {
			errorCode = "CPE_DEVICE_INFOMATION_0001";
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager.getAccounts();
			// Only the first Google-type account is recorded. With none, the map has no
			// emailAdress key.
			for (Account accnt : accounts) {
				if (accnt.type.equals("com.google")) {
					infos.put("emailAdress", accnt.name); // device email
					break;
				}
			}

			errorCode = "CPE_DEVICE_INFOMATION_0002";
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			infos.put("sch", packageInfo.packageName);

			errorCode = "CPE_DEVICE_INFOMATION_0003";
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			Logger.debug("NR", "DeviceID: " + deviceId);
			infos.put("DEVICE_ID", deviceId);// device imei number

		} catch (Exception e){
			// The client callback fires before the rethrow, so the client hears of the failure
			// even though the exception still reaches the caller.
			callback.onResult(false, StepManager.getStep(context), errorCode);
			throw e;
		}
		return infos;
	}

	final Map<String, String> parseResultXml(final String result) throws IOException, ParserConfigurationException, SAXException {
		Logger.debug("[domParserEncrypt]XML", result);
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			// Every space is stripped before parsing, including those inside element text; for
			// example a message "No ad" arrives as "Noad".
			inputSource.setByteStream(new ByteArrayInputStream(result.trim().replace(" ", "").getBytes("utf-8")));

			Document doc = db.parse(inputSource);
			Element el = doc.getDocumentElement();

			NodeList listOfcode = el.getElementsByTagName("RESULT_CODE");
			NodeList listOfmsg = el.getElementsByTagName("RESULT_MESSAGE");
			// Only the first RESULT_CODE and RESULT_MESSAGE are read. A missing or empty element
			// throws here, which reports -4000 and then rethrows.
			resultMap.put("RESULT_CODE", listOfcode.item(0).getFirstChild().getNodeValue());
			resultMap.put("RESULT_MESSAGE", listOfmsg.item(0).getFirstChild().getNodeValue());
		} catch (Exception e){
			// Called on the task's worker thread: the failure is reported on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(false, StepManager.getStep(context), String.valueOf(-4000));
				}
			});
			throw e;
		}
		return resultMap;
	}

	/**
	 * Checks the current step and requests the reward if it has not been given yet.
	 */
	public final void execute() {
		// Step 300 is stored after a successful reward, so a later call reports -20200 without any
		// request. Any other non-zero step, such as a negative one stored on failure, reports -1.
		final int stepData = StepManager.getStep(context);
		Logger.debug("CPE", "[execute()] Step: " + stepData);

		if (0 == stepData) {
			new RewardTask(this).start();
		} else if (300 == stepData) {
			callback.onResult(false, stepData, String.valueOf(-20200));
		} else {
			callback.onResult(false, stepData, String.valueOf(-1));
		}
	}

	/**
	 * Verify current mode.
	 */
	public final boolean isTest() {
		return testMode;
	}

	/**
	 * Register callback for Reward.
	 * This will be called after the execute() has done.
	 * @param callback The Callback to be registered.
     */
	public final void setIxmenexCpeRewardCallback(IxmenexCpeRewardCallback callback) {
		this.callback = callback;
	}

	/**
	 * Set test mode on or off.
	 * @param isTest if test mode or not.
	 */
	public final void setIsTest(boolean isTest) {
		testMode = isTest;
	}

	/**
	 * CPE 결과 콜백 메소드
	 */
	public interface IxmenexCpeRewardCallback {

		/**
		 * 리워드 진행 결과를 콜백.
		 * @param isSuccess 리워드 진행 성공 여부 T/F.
		 * @param code 리워드 진행 결과 코드.
		 * @param message 리워드 진행 결과 메시지
		 */
		public void onResult(boolean isSuccess, Integer code, String message);
	}
}
