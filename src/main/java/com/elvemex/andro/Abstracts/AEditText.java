package com.elvemex.andro.Abstracts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Basic class with edit text functionalities
 * */
public abstract class AEditText
{
    private Context con;

    public AEditText(Context con)
    {
        this.con=con;
    }

    /**
     * Show the keyboard after ms
     * ms: The miliseconds in which the keyboard will show
     * */
    public void ShowKeyboard(EditText edi,int ms)
    {
        // Posting to a main-looper handler runs the show on the UI thread after ms milliseconds,
        // whatever thread calls this. The EditText stays referenced until then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowKeyboard(edi);
            }
        },ms);
    }

    /**
     * Show the keyboard
     * */
    public void ShowKeyboard(EditText edi)
    {
        InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the view that has focus.
        edi.requestFocus();
        imm.showSoftInput(edi,InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hide the keyboard
     * */
    public void HideKeyboard(View v)
    {
        // I assume that you need the keyboard hide when the View v is null (This means the activity context).
        // In that case, we take the activity's window view, whose token the hide request needs
        if(v == null)
            v=con instanceof Activity ? ((Activity) con).getWindow().getDecorView() : new View(con);

        // Hide
        InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, not only when it was shown implicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    /**
     * Hide the keyboard after ms
     * ms: The miliseconds in which the keyboard will hide
     * */
    public void HideKeyboard(View v,int ms)
    {
        // Runs on the main thread after ms milliseconds. A null v is only replaced when the
        // runnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HideKeyboard(v);
            }
        },ms);
    }
}
