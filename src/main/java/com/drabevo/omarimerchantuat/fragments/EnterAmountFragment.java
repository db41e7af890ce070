/*
 * Keypad screen that builds an amount in hundredths of the currency unit from digit presses and
 * reports it to the hosting activity as a text message. onAttach requires the host to implement
 * FragmentToActivity, and every message goes out through sendData to that host. setCurrencyCode
 * should be called before the view is created, because onCreateView and each keypress print the
 * code in front of the amount, and an unset code prints as "null". Digit buttons shift the running
 * value one decimal place left and add the digit, and C drops the last digit. Confirm sends
 * "AMT_ENTRY,<amount>" unless the amount is zero, and cancel sends "AMT_ENTRY,CANCEL".
 */
package com.drabevo.omarimerchantuat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevo.omarimerchantuat.FragmentToActivity;
import com.drabevo.omarimerchantuat.R;

import java.text.DecimalFormat;

public class EnterAmountFragment extends Fragment implements View.OnClickListener
{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Groups thousands with commas and always shows two decimals, e.g. 123456 / 100.0 = 1234.56 is
     * shown as "1,234.56".
     */
    private DecimalFormat formatter = new DecimalFormat("#,##0.00");

    private TextView amountTextView;
    private TextView amountPromptTextView;
    private Button button_0;
    private Button button_1;
    private Button button_2;
    private Button button_3;
    private Button button_4;
    private Button button_5;
    private Button button_6;
    private Button button_7;
    private Button button_8;
    private Button button_9;
    private Button button_C;
    private Button confirmButton;
    private Button cancelButton;
    private String currencyCode;
    /**
     * Running amount as a whole number of hundredths; it lives on the fragment, not the view, so a
     * recreated view starts from the same value.
     */
    private long currentAmount = 0;


    /**
     * Read only when the amount text is redrawn, so a new code appears on the next keypress or
     * view creation.
     */
    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    /**
     * Host that receives the messages; set in onAttach and cleared in onDetach.
     */
    private FragmentToActivity mCallback;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EnterAmountFragment.
     */
    public static EnterAmountFragment newInstance(String param1, String param2)
    {
        // Stores both strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2, which
        // Android keeps when it re-creates the fragment.
        EnterAmountFragment fragment = new EnterAmountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public EnterAmountFragment()
    {
        // required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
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
    public void onDetach()
    {
        super.onDetach();
        mCallback = null;
    }

    private void sendData(String msg)
    {
        // Messages are "<tag>,<value>" strings that the host is left to parse.
        mCallback.communicate(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragView =  inflater.inflate(R.layout.fragment_enter_amount,
                                          container,
                                          false);
        amountPromptTextView = fragView.findViewById(R.id.txt_view_enter_amount_prompt);
        amountTextView = fragView.findViewById(R.id.txt_view_enter_amount);
        // All thirteen buttons, confirm and cancel included, share this fragment as listener, so
        // onClick tells them apart by view id.
        button_0 = fragView.findViewById(R.id.button_enter_amount_0);
        button_0.setOnClickListener(this);
        button_1 = fragView.findViewById(R.id.button_enter_amount_1);
        button_1.setOnClickListener(this);
        button_2 = fragView.findViewById(R.id.button_enter_amount_2);
        button_2.setOnClickListener(this);
        button_3 = fragView.findViewById(R.id.button_enter_amount_3);
        button_3.setOnClickListener(this);
        button_4 = fragView.findViewById(R.id.button_enter_amount_4);
        button_4.setOnClickListener(this);
        button_5 = fragView.findViewById(R.id.button_enter_amount_5);
        button_5.setOnClickListener(this);
        button_6 = fragView.findViewById(R.id.button_enter_amount_6);
        button_6.setOnClickListener(this);
        button_7 = fragView.findViewById(R.id.button_enter_amount_7);
        button_7.setOnClickListener(this);
        button_8 = fragView.findViewById(R.id.button_enter_amount_8);
        button_8.setOnClickListener(this);
        button_9 = fragView.findViewById(R.id.button_enter_amount_9);
        button_9.setOnClickListener(this);
        button_C = fragView.findViewById(R.id.button_enter_amount_C);
        button_C.setOnClickListener(this);
        confirmButton = fragView.findViewById(R.id.button_enter_amount_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = fragView.findViewById(R.id.button_enter_amount_cancel);
        cancelButton.setOnClickListener(this);
        // First display, e.g. code "USD" with currentAmount 0 gives "USD 0.00".
        amountTextView.setText(currencyCode + " " +
                               formatter.format(currentAmount / 100.0));

        return fragView;
    }


    @Override
    public void onClick(View view)
    {
        int btnId = view.getId();
        Log.i("LOGGING", "onClick: "+btnId);

        // Confirm and cancel return early without redrawing or changing currentAmount, so after a
        // rejected zero confirm the user keeps typing from the same value.
        if(btnId == R.id.button_enter_amount_confirm
           || btnId == R.id.button_enter_amount_cancel)
        {
            if(btnId == R.id.button_enter_amount_confirm)
            {
                // Zero is refused with a toast, so a confirmed amount is always nonzero.
                if(currentAmount == 0)
                {
                    Toast.makeText(getActivity(),"Enter an amount",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The amount goes out as an integer of hundredths, e.g. pressing 1, 2, 5 sends
                    // "AMT_ENTRY,125", which was shown as 1.25.
                    sendData("AMT_ENTRY,"+currentAmount);
                }
            }
            else
            {
                sendData("AMT_ENTRY,CANCEL");
            }
            return;
        }
        if(btnId == R.id.button_enter_amount_0)
        {
            // Each digit appends on the right: from 0, pressing 4 gives 4 (0.04), then 2 gives 42
            // (0.42), then 0 gives 420 (4.20).
            currentAmount = currentAmount * 10;
        }
        else if(btnId == R.id.button_enter_amount_1)
        {
            currentAmount = (currentAmount * 10) + 1;
        }
        else if(btnId == R.id.button_enter_amount_2)
        {
            currentAmount = (currentAmount * 10) + 2;
        }
        else if(btnId == R.id.button_enter_amount_3)
        {
            currentAmount = (currentAmount * 10) + 3;
        }
        else if(btnId == R.id.button_enter_amount_4)
        {
            currentAmount = (currentAmount * 10) + 4;
        }
        else if(btnId == R.id.button_enter_amount_5)
        {
            currentAmount = (currentAmount * 10) + 5;
        }
        else if(btnId == R.id.button_enter_amount_6)
        {
            currentAmount = (currentAmount * 10) + 6;
        }
        else if(btnId == R.id.button_enter_amount_7)
        {
            currentAmount = (currentAmount * 10) + 7;
        }
        else if(btnId == R.id.button_enter_amount_8)
        {
            currentAmount = (currentAmount * 10) + 8;
        }
        else if(btnId == R.id.button_enter_amount_9)
        {
            currentAmount = (currentAmount * 10) + 9;
        }
        else if(btnId == R.id.button_enter_amount_C)
        {
            // C removes the last digit by integer division, e.g. 420 becomes 42; at 0 it stays 0.
            currentAmount = currentAmount / 10;
        }
        else
        {
            // Any other id that reaches this listener resets the amount to zero.
            currentAmount = 0;
        }
        // Redrawn after every digit or C press so the text always matches currentAmount.
        amountTextView.setText(currencyCode + " " +
                               formatter.format(currentAmount / 100.0));
    }
}
