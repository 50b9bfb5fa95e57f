/* Stand-in for the maker's RLib library (not available): the GCM receiver service; keeps the sender and registration settings. */
package fenlelin.RLib.RGCM;

public class RGCMIntentService {

	private static String senderId;
	private static String regApiUrl;

	public static void SetGCMInfo(String senderId, String regApiUrl) {
		RGCMIntentService.senderId = senderId;
		RGCMIntentService.regApiUrl = regApiUrl;
	}
}
