/* Stand-in for the maker's RLib library (not available): date helpers. */
package fenlelin.RLib.RUtils;

import java.util.Calendar;

public class RDateUtils {

	/** True when timeMillis falls on today's date in the default time zone. */
	public static boolean isToady(long timeMillis) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
	}
}
