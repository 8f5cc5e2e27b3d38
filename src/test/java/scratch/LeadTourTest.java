package scratch;

import android.widget.ListView;
import com.jalvidor.base.ui.activity.SafeActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.base.ui.permission.PermissionListActivity;
import com.jalvidor.ms.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeadTourTest {
    @Test
    public void permissions() {
        AppDriver.tour = true;
        SettingActivity s = AppDriver.fromMe(AppDriver.signIn(), R.id.right_btn, SettingActivity.class);
        AppDriver.click(s, R.id.rl_change_password);
        AppDriver.click(AppDriver.next(SafeActivity.class), R.id.tv_permission);
        PermissionListActivity p = AppDriver.next(PermissionListActivity.class);
        AppDriver.await(() -> ((ListView) p.findViewById(R.id.lv_permission)).getChildCount() > 0 ? 1 : null, "rows");
        AppDriver.screen("lead-permissions", p.getWindow().getDecorView());
        AppDriver.tour = false;
    }
}
