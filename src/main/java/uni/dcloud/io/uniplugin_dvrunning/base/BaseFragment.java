package uni.dcloud.io.uniplugin_dvrunning.base;

import androidx.fragment.app.Fragment;

import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.ui.activity.DVHomeActivity;

/**
 * 记录仪主界面容器里各个 Fragment 的基类。
 */
public class BaseFragment extends Fragment {
    protected MainApplication mApplication = MainApplication.getApplication();

    /** The hosting home screen, or null once detached. */
    protected DVHomeActivity getHomeActivity() {
        return getActivity() instanceof DVHomeActivity ? (DVHomeActivity) getActivity() : null;
    }
}
