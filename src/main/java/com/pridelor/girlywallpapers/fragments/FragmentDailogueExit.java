/*
 * Shows a rating dialog whose one action button either opens the app's store listing or starts an
 * email for feedback, depending on the star rating picked. The rating bar listener sets the
 * rateUsMode flag, and the button's click listener reads it to choose between the two actions. "No
 * thanks" saves a preference flag and then finishes the hosting activity. "Remind me later" also
 * finishes the hosting activity, but this code hides that option.
 */
package com.pridelor.girlywallpapers.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.pridelor.girlywallpapers.R;

public class FragmentDailogueExit extends DialogFragment {

    /**
     * True means the button opens the store. onViewCreated forces it to true before any rating is
     * chosen, so an untouched dialog acts as a rate-us prompt.
     */
    boolean rateUsMode = false;

    /**
     * Stores the title in the arguments bundle under "title", so it survives when the fragment is
     * recreated.
     */
    public static FragmentDailogueExit newInstance(String title) {
        FragmentDailogueExit frag = new FragmentDailogueExit();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The title bar must be removed before the dialog's content is set. The catch absorbs
            // the failure when getDialog() or its window is null.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two-argument inflate attaches the view to container only when container is non-null.
        return inflater.inflate(R.layout.ratting_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView bNoThanks = view.findViewById(R.id.tv_no_thanks);
        TextView bRemindMeLater = view.findViewById(R.id.tv_remind_me_later);

        TextView bButton = view.findViewById(R.id.tv_button);
        CardView buttonCardView = view.findViewById(R.id.cv_button);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);

        // Hiding the remind-later option leaves only "no thanks" and the action button as exits.
        bRemindMeLater.setVisibility(View.GONE);
        rateUsMode = true;

        // Anything below five stars switches the button to sending feedback
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            // A rating of 4.5 gives the feedback label. Only exactly 5.0 keeps store mode.
            if (rating < 5.0f) {
                bButton.setText((getActivity()).getString(R.string.feedback));
                rateUsMode = false;
            } else {
                bButton.setText((getActivity()).getString(R.string.rate_us_text));
                rateUsMode = true;
            }
        });

        buttonCardView.setOnClickListener(v -> {
            if (rateUsMode) {
                // The market: scheme targets the store app. If no activity handles it, the catch
                // falls back to the store's web page for the same package name.
                Uri uri1 = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri1);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));

                }
            } else {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                try {
                    // If no mail app can handle the intent, the exception is swallowed and the tap
                    // has no visible effect.
                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                }
            }
        });
        bNoThanks.setOnClickListener(view1 -> {
            // Mode 0 is MODE_PRIVATE, and the preferences file is named after the package. apply()
            // writes asynchronously, so finishing the activity right after does not wait for the
            // disk.
            SharedPreferences prefs = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("not_thanks", true);
            editor.apply();
            getActivity().finish();
        });
        bRemindMeLater.setOnClickListener(view1 -> {
            getActivity().finish();
        });

    }
}
