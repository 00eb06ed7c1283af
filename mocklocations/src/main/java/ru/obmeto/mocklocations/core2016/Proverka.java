/*
 * Checks a Play Billing purchase and numeric limits against values read by key from RemouteHelper,
 * and logs events to Firebase Analytics. checkOld accepts a purchase when its token length is in a
 * comma-separated list. isAllowDate and isAllowYear compare a given number with numeric bounds,
 * and isAllowYear also reads a boolean switch.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class Proverka {

    private RemouteHelper mRemouteHelper;
    Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;

    private static final String ALLOW = "allow";
    private static final String DISABLE = "disable";
    private static final String SHORT_TOKEN = "short";
    private static final String TOKEN_LENGHT = "token_lenght_";
    private static final String WRONG_TOKEN = "token_wrong";
    private static final String OLD_PURCHASE = "old_purchase";
    private static final String NEW_PURCHASE = "new_purchase";
    private static final String PREFIX = "s";


    public Proverka(Activity context){
        this.activity = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mRemouteHelper = new RemouteHelper(activity);
    }

    /**
     * Splits "allowed_tokens" on commas and parses each part, e.g. "120,150" gives [120,150]; an
     * empty, spaced or non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    private ArrayList<Integer> getAllowedLenght(){
        ArrayList<Integer> result = new ArrayList<>();
        String exp = mRemouteHelper.getString("allowed_tokens");
        String[] exps = exp.split(",");
        for (String st : exps){
            result.add(Integer.parseInt(st));
        }
        return result;
    }

    /**
     * The event name is the string itself, sent with an empty parameter bundle.
     */
    private void sendToFirebase(String s){
        mFirebaseAnalytics.logEvent(s, new Bundle());
    }

    /**
     * Logs an event naming the token length, e.g. token_lenght_120, then returns true on the first
     * allowed length that matches; with no match it logs token_wrong and returns false.
     */
    public boolean checkOld (Purchase old_purchase){

        L.d(" Запуск проверки2");
        sendToFirebase(TOKEN_LENGHT + old_purchase.getPurchaseToken().toCharArray().length);
        L.d(getAllowedLenght().toString());

        for (Integer n : getAllowedLenght()){
            if (old_purchase.getPurchaseToken().length() == n){
                L.d("ok_token");
                return true;
            }
        }
        sendToFirebase(WRONG_TOKEN);
        return false;
    }

    /**
     * True when min_date is negative or key is strictly below it; with min_date 1000, key 999
     * gives true and key 1000 gives false.
     */
    public boolean isAllowDate(Long key){
        Boolean result = false;

        Long min_allowed_date = mRemouteHelper.getLong("min_date");
        if (min_allowed_date < 0 || key < min_allowed_date){
            result = true;
        }

        return result;
    }

    /**
     * True when key is outside min_year..max_year or when disable_short_tokens is false, so with
     * that flag false every key passes; with 2015..2020, the flag true and key 2018 it returns
     * false.
     */
    public boolean isAllowYear(int key){
        Boolean result = false;
        Long min = mRemouteHelper.getLong("min_year");
        Long max = mRemouteHelper.getLong("max_year");
        Boolean disable_short_tokens = mRemouteHelper.getBoolean("disable_short_tokens");

        if ((key < min) ||
            (key > max)){
            result = true;
        }

        if (!disable_short_tokens){
            result = true;
        }

        return result;
    }
}
