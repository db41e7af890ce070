/*
 * Screen with a heading and a text field whose content is sent to the hosting activity on confirm.
 * onAttach requires the host to implement FragmentToActivity, and messages go out through sendData
 * to that host. setPromptText must be called before onCreateView, which copies the prompt into the
 * heading once; later calls do not change a heading already shown. onCreateView finds the heading
 * and content views, then onViewCreated binds the confirm and cancel buttons to onClick, which
 * sends "ENTER_TEXT,<text>" or "ENTER_TEXT,CANCEL".
 */
package com.drabevo.omarimerchantuat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabevo.omarimerchantuat.FragmentToActivity;
import com.drabevo.omarimerchantuat.R;

public class EnterTextFragment extends Fragment implements View.OnClickListener
{
    private String mParam1;
    private String mParam2;
    private TextView heading;
    private TextView content;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Starts empty so the heading shows blank text rather than null when no prompt was set.
     */
    private String promptText = "";

    public void setPromptText(String promptText)
    {
        this.promptText = promptText;
    }

    private FragmentToActivity mCallback;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EnterTextFragment.
     */
    public static EnterTextFragment newInstance(String param1, String param2)
    {
        // Attaches an empty arguments bundle; neither parameter is stored in it.
        EnterTextFragment fragment = new EnterTextFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public EnterTextFragment()
    {
        // required empty constructor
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
        // Buttons are bound here because the view returned by onCreateView exists by this point.
        confirmButton = view.findViewById(R.id.button_enter_text_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.button_enter_text_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mCallback = null;
    }

    private void sendData(String msg)
    {
        // Hands the message to the host set in onAttach.
        mCallback.communicate(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enter_text, container, false);
        heading = view.findViewById(R.id.txt_view_enter_text_heading);
        heading.setText(promptText);
        content = view.findViewById(R.id.txt_view_enter_content);
        return view;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.button_enter_text_confirm)
        {
            // The entered text follows the first comma as typed, so it may itself contain commas;
            // an empty field sends "ENTER_TEXT,".
            sendData("ENTER_TEXT," + content.getText());
        }
        else if (view.getId() == R.id.button_enter_text_cancel)
        {
            sendData("ENTER_TEXT,CANCEL");
        }
    }
}
