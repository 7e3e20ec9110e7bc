package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A Fragment whose lifecycle callbacks call the short names its subclasses override.
 */
public class BaseFragment extends Fragment
{
    public void T1(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void W0()
    {
        super.onResume();
    }

    public void X0(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    public View F0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void v0(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    public void I0()
    {
        super.onDestroyView();
    }

    public void w0(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public FragmentActivity x()
    {
        return getActivity();
    }

    public FragmentActivity A1()
    {
        return requireActivity();
    }

    public Context E()
    {
        return getContext();
    }

    public String b0(int resId)
    {
        return getString(resId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        T1(isVisibleToUser);
    }

    @Override
    public void onResume()
    {
        W0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        X0(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return F0(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        v0(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        I0();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        w0(requestCode, resultCode, data);
    }
}
