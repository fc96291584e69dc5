/*
 * Hosts two child fragments in one container and switches between them from a radio group, hiding
 * and showing them rather than replacing them, so both stay alive. The first child is added when
 * the views are set up and the second only when it is first selected. mIndex records which child
 * is visible, so each switch hides exactly that one before showing the other.
 */
package com.galrera.hqgj.huaqi_cs.business.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.BarUtils;
import com.galrera.hqgj.huaqi_cs.R;

public class BusinessFragment extends Fragment {
    private Fragment[] mFragments;
    /**
     * Position in mFragments of the child now shown; it starts at 0, matching the child that
     * initViews adds first.
     */
    private int mIndex = 0;
    private RadioGroup mRadioGroup;
    private BusinessOne mBusinessOne;
    private BusinessTwo mBusinessTwo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_fragment_layout,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View statusBar = view.findViewById(R.id.view);
        // Sizes the placeholder view to the status bar height so the content below it starts under
        // the bar.
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight()));
        BarUtils.setStatusBarAlpha(getActivity(),50);
        initViews();

    }

    private void initViews() {
        mRadioGroup = getActivity().findViewById(R.id.business_group);
        mRadioGroup.check(R.id.business_radio_one);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.business_radio_one:
                        setIndexSelected(0);
                        break;
                    case R.id.business_radio_two:
                        setIndexSelected(1);
                        break;
                    default:
                        break;
                }
            }
        });

        mBusinessOne = new BusinessOne();
        mBusinessTwo = new BusinessTwo();
        mFragments = new Fragment[]{mBusinessOne, mBusinessTwo};

        // The first child is added directly here; the setIndexSelected(0) that follows returns at
        // once because mIndex is already 0.
        getChildFragmentManager().beginTransaction().add(R.id.business_fragment,mBusinessOne).commit();

        setIndexSelected(0);
    }

    private void setIndexSelected(int index) {
        // Reselecting the visible child does nothing. Going from 0 to 1 the first time hides
        // BusinessOne, then adds and shows BusinessTwo; a later switch back to 0 only hides
        // BusinessTwo and shows the already added BusinessOne.
        if (mIndex == index) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.hide(mFragments[mIndex]);
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.business_fragment, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();

        mIndex = index;
    }
}
