package jp.Velrifen;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.showDialog as a device runs it: through onCreateDialog(int, Bundle), which MainActivity
 * overrides (Robolectric's own shadow only calls onCreateDialog(int)).
 */
@Implements(Activity.class)
public class DialogShadow extends ShadowActivity {
	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return Shadow.directlyOn(realActivity, Activity.class, "showDialog",
				from(int.class, id), from(Bundle.class, args));
	}
}
