package jp.gallarex.Base;

import androidx.fragment.app.Fragment;

/** Shows loading through its host screen when that is a BaseAppCompatActivity. */
public class BaseFragment extends Fragment {

    public void startLoading() {
        if (getActivity() instanceof BaseAppCompatActivity) ((BaseAppCompatActivity) getActivity()).startLoading();
    }

    public void stopLoading() {
        if (getActivity() instanceof BaseAppCompatActivity) ((BaseAppCompatActivity) getActivity()).stopLoading();
    }
}
