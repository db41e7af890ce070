/*
 * Two-button screen that lets the user pick ZWL or USD and reports the choice to the hosting
 * activity. onAttach requires the host to implement FragmentToActivity. onCreateView only inflates
 * the layout, and onViewCreated then binds both buttons to this fragment as listener. onClick maps
 * the pressed button's id to "SELECT_CURRENCY,ZWL" or "SELECT_CURRENCY,USD" and passes it to the
 * host through sendData.
 */
package com.drabevo.omarimerchantuat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabevo.omarimerchantuat.FragmentToActivity;
import com.drabevo.omarimerchantuat.R;

public class SelectCurrencyFragment extends Fragment implements View.OnClickListener
{
    private FragmentToActivity mCallback;

    private Button usdButton;
    private Button zwlButton;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param param1 parameter 1.
     * @param param2 parameter 2.
     * @return A new instance of fragment SelectCurrencyFragment.
     */
    public static SelectCurrencyFragment newInstance(String param1, String param2)
    {
        // Attaches an empty arguments bundle; neither parameter is stored in it.
        SelectCurrencyFragment fragment = new SelectCurrencyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SelectCurrencyFragment()
    {
        // required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Casting here makes a host without the interface fail at attach time; the rethrown
            // exception names the offending context.
            mCallback = (FragmentToActivity) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement FragmentToActivity");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Buttons are looked up here because the layout inflated in onCreateView is attached by
        // now.
        zwlButton = view.findViewById(R.id.frag_select_currency_zwl);
        zwlButton.setOnClickListener(this);
        usdButton = view.findViewById(R.id.frag_select_currency_usd);
        usdButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_currency, container, false);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks from any other view send nothing.
        if (view.getId() == R.id.frag_select_currency_zwl)
        {
            sendData("SELECT_CURRENCY,ZWL");
        }
        else if (view.getId() == R.id.frag_select_currency_usd)
        {
            sendData("SELECT_CURRENCY,USD");
        }
    }

    private void sendData(String msg)
    {
        // Hands the message to the host set in onAttach.
        mCallback.communicate(msg);
    }
}
