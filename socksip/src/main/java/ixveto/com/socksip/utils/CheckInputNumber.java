/*
 * Clamps the integer typed into a text field to the range off to high and cuts its length to len
 * characters by rewriting the text in afterTextChanged. Empty text is left alone, and text that
 * does not parse as an int becomes 1 before clamping.
 */
package ixveto.com.socksip.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class CheckInputNumber implements TextWatcher
{
    private int off,high;
    private boolean onChange = false;

    private int len;
    public CheckInputNumber(int off,int high,int len)
    {
        this.off = off;
        this.high = high;
        this.len = len;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
            if(editable.toString().isEmpty())
                return;

        long val;

        try
        {
           val = Integer.valueOf(editable.toString());
        }
        catch (Exception ex)
        {
            val = 1;
        }


        if(val < off)
            val = off;

        if(val > high)
            val = high;
        // Rewriting the text fires afterTextChanged again. The flag makes that nested call skip
        // the rewrite and reset itself, so the edits don't loop.
        if(!onChange)
        {
            onChange = true;
            editable.clear();
            editable.append(String.valueOf(val));
        }
        else
        {
            onChange = false;
        }
        int l = editable.length();
        if(l > len)
        {

            editable.delete(len,editable.length() - len +len);
        }




    }
}
