/*
 * Displays a person's name, sex, identity card number and health card number taken from its
 * arguments, with a back control that leaves the page. newInstance packs the four strings into a
 * Bundle under fixed keys, onCreate reads them back into fields, createContentView finds the text
 * views, and initData copies the fields into them. initData therefore depends on both onCreate and
 * createContentView having run first. A missing bundle or key leaves the field null, and TextView
 * shows null as empty text.
 */
package com.brinovan.cup.health.ningxia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.ui.WebActivity;
import com.brinovan.cup.health.ningxia.utils.BaseFragment;

public class IdentityCardInfoFragment extends BaseFragment {

    private RelativeLayout backLayout;

    private TextView nameView;
    private TextView sexView;
    private TextView idCardView;
    private TextView healthyCardView;

    private String idCard;
    private String healthyCard;
    private String name;
    private String sex;

    private boolean flagChecked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WebActivity; any other host activity throws ClassCastException here.
        activity = (WebActivity) getActivity();

        Bundle bundle = getArguments();

        // Without arguments, all four fields stay null and the page shows blank values.
        if (bundle != null){
            name = bundle.getString("name");
            sex = bundle.getString("sex");
            // The key "IDCard" is case sensitive and must match the key written in newInstance.
            idCard = bundle.getString("IDCard");
            healthyCard = bundle.getString("healthyCard");
        }
    }

    /**
     * Argument order is name, sex, ID card, health card; swapping two strings of the same type
     * compiles but shows them under the wrong labels.
     */
    public static IdentityCardInfoFragment newInstance(String name, String sex, String IDCard, String healthyCard) {
        IdentityCardInfoFragment fragment = new IdentityCardInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putString("sex",sex);
        bundle.putString("IDCard",IDCard);
        bundle.putString("healthyCard",healthyCard);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_indentity_card_info,container,false);

        backLayout = (RelativeLayout) rootView.findViewById(R.id.rl_back);

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        sexView = (TextView) rootView.findViewById(R.id.tv_sex);
        idCardView = (TextView) rootView.findViewById(R.id.tv_IDCard);
        healthyCardView = (TextView) rootView.findViewById(R.id.tv_healthyCard);

        return rootView;
    }

    @Override
    public void initViews() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Copies the values from onCreate into the views found in createContentView, so both must
        // have run before this.
        nameView.setText(name);
        sexView.setText(sex);
        idCardView.setText(idCard);
        healthyCardView.setText(healthyCard);
    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // The back row only pops this page off the stack.
                removeFromStack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfirm(int requestCode) {

    }

    @Override
    protected void onCancel(int requestCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
