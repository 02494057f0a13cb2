// Stand-in for the huahua contacts helper Utils: remembers the application context for the contact code.
package huahua.huahuacontacts;

import android.content.Context;

public class Utils {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
