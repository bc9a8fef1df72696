/*
 * Builds the view for one frame design chosen from the fragment's arguments, and publishes that
 * view's frame ImageView through a static field so other code can reach it. onCreateView reads an
 * int position ("layoutid") and a category string ("categ"), picks one of two fixed
 * position-to-layout tables, inflates the matching layout and looks up R.id.frames in it. The
 * category "casual" uses the design1 to design34 table, and any other category string uses
 * design_1 to design_29. Because frames is static, each instance that creates its view overwrites
 * it, so it holds the frame of the most recently created view.
 */
package com.dalladex.couplephotoframes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * A platform android.app.Fragment, not an AndroidX one. Its arguments Bundle must be set before
 * the view is created, because onCreateView reads it unconditionally.
 */
public class MyFragmentsClass extends Fragment {
    /**
     * Zero-based design index from the "layoutid" argument, overwritten on every onCreateView.
     */
    private int currentPosition = 0;
    /**
     * Category from "categ". Only the exact, case-sensitive value "casual" selects the first
     * table, so "Casual" goes to the second one.
     */
    private String classifierName = null;
    /**
     * Static and shared by all instances: it holds the frames ImageView of whichever instance
     * inflated its layout most recently, not necessarily the fragment currently on screen.
     */
    public static ImageView frames;
    /**
     * Package-private and kept across calls on the same instance, so the fallback paths can hand
     * back a view inflated by an earlier onCreateView of this fragment.
     */
    View rootView = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when "layoutid" is absent, so a missing position selects the
        // first design of whichever category applies.
        Bundle bundle = getArguments();
        currentPosition = bundle.getInt("layoutid");
        // Both arguments are read on every call rather than once, so each new view follows
        // whatever arguments the instance holds at that moment.
        classifierName = bundle.getString("categ");


        // Example: "casual" with layoutid 4 inflates design5, while any other category with
        // layoutid 4 skips this block and inflates design_5.
        if (classifierName.equals("casual")) {


            // Casual table: position n maps to layout design(n+1) for n from 0 to 33. Every case,
            // default included, returns, so nothing after this if block runs for the casual
            // category.
            switch (currentPosition) {
                case 0:
                    // attachToRoot is false because the fragment framework adds the returned view
                    // to container itself. Each case then takes R.id.frames from the new view, so
                    // the static field follows the freshly inflated layout.
                    rootView = inflater.inflate(R.layout.design1, container, false);
                    frames=rootView.findViewById(R.id.frames);
                    return rootView;
                case 1:
                    rootView = inflater.inflate(R.layout.design2, container, false);
                    frames=rootView.findViewById(R.id.frames);
                    return rootView;
                case 2:
                    rootView = inflater.inflate(R.layout.design3, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 3:
                    rootView = inflater.inflate(R.layout.design4, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 4:
                    rootView = inflater.inflate(R.layout.design5, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 5:
                    rootView = inflater.inflate(R.layout.design6, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 6:
                    rootView = inflater.inflate(R.layout.design7, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 7:
                    rootView = inflater.inflate(R.layout.design8, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 8:
                    rootView = inflater.inflate(R.layout.design9, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 9:
                    rootView = inflater.inflate(R.layout.design10, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;

                case 10:
                    rootView = inflater.inflate(R.layout.design11, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 11:
                    rootView = inflater.inflate(R.layout.design12, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 12:
                    rootView = inflater.inflate(R.layout.design13, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 13:
                    rootView = inflater.inflate(R.layout.design14, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 14:
                    rootView = inflater.inflate(R.layout.design15, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 15:
                    rootView = inflater.inflate(R.layout.design16, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 16:
                    rootView = inflater.inflate(R.layout.design17, container, false);
                    frames=rootView.findViewById(R.id.frames);
                    return rootView;
                case 17:
                    rootView = inflater.inflate(R.layout.design18, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 18:
                    rootView = inflater.inflate(R.layout.design19, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 19:
                    rootView = inflater.inflate(R.layout.design20, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 20:
                    rootView = inflater.inflate(R.layout.design21, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 21:
                    rootView = inflater.inflate(R.layout.design22, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 22:
                    rootView = inflater.inflate(R.layout.design23, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 23:
                    rootView = inflater.inflate(R.layout.design24, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 24:
                    rootView = inflater.inflate(R.layout.design25, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 25:
                    rootView = inflater.inflate(R.layout.design26, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 26:
                    rootView = inflater.inflate(R.layout.design27, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 27:
                    rootView = inflater.inflate(R.layout.design28, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 28:
                    rootView = inflater.inflate(R.layout.design29, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 29:
                    rootView = inflater.inflate(R.layout.design30, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 30:
                    rootView = inflater.inflate(R.layout.design31, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;

                case 31:
                    rootView = inflater.inflate(R.layout.design32, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;
                case 32:
                    rootView = inflater.inflate(R.layout.design33, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;

                // Highest casual position. Positions 34 and above, and negative positions, fall to
                // the default branch, which inflates nothing new.
                case 33:
                    rootView = inflater.inflate(R.layout.design34, container, false);
                    frames=rootView.findViewById(R.id.frames);

                    return rootView;

                default:
                    // Unknown position: reuse the previously inflated view
                    frames=rootView.findViewById(R.id.frames);
                    return rootView;
            }



        }
        // Table for every non-casual category: position n maps to design_(n+1) for n from 0 to 28.
        // This switch has no default, so a position outside that range breaks out and continues
        // below.
        switch (currentPosition) {
            case 0:
                rootView = inflater.inflate(R.layout.design_1, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 1:
                rootView = inflater.inflate(R.layout.design_2, container, false);
                frames=rootView.findViewById(R.id.frames);
                // Same pattern as the casual table: inflate, publish R.id.frames, return. Each
                // layout here must contain a view with id frames, or findViewById returns null and
                // the static field becomes null.
                return rootView;
            case 2:
                rootView = inflater.inflate(R.layout.design_3, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 3:
                rootView = inflater.inflate(R.layout.design_4, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 4:
                rootView = inflater.inflate(R.layout.design_5, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 5:
                rootView = inflater.inflate(R.layout.design_6, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 6:
                rootView = inflater.inflate(R.layout.design_7, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 7:
                rootView = inflater.inflate(R.layout.design_8, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 8:
                rootView = inflater.inflate(R.layout.design_9, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 9:
                rootView = inflater.inflate(R.layout.design_10, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 10:
                rootView = inflater.inflate(R.layout.design_11, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 11:
                rootView = inflater.inflate(R.layout.design_12, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;

            case 12:
                rootView = inflater.inflate(R.layout.design_13, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 13:
                rootView = inflater.inflate(R.layout.design_14, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 14:
                rootView = inflater.inflate(R.layout.design_15, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 15:
                rootView = inflater.inflate(R.layout.design_16, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;
            case 16:
                rootView = inflater.inflate(R.layout.design_17, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 17:
                rootView = inflater.inflate(R.layout.design_18, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 18:
                rootView = inflater.inflate(R.layout.design_19, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 19:
                rootView = inflater.inflate(R.layout.design_20, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 20:
                rootView = inflater.inflate(R.layout.design_21, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 21:
                rootView = inflater.inflate(R.layout.design_22, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 22:
                rootView = inflater.inflate(R.layout.design_23, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 23:
                rootView = inflater.inflate(R.layout.design_24, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 24:
                rootView = inflater.inflate(R.layout.design_25, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 25:
                rootView = inflater.inflate(R.layout.design_26, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 26:
                rootView = inflater.inflate(R.layout.design_27, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            case 27:
                rootView = inflater.inflate(R.layout.design_28, container, false);
                frames=rootView.findViewById(R.id.frames);

                return rootView;
            // Last entry in this table. Position 29 falls through to the code after the switch,
            // whereas in the casual table it would inflate design30.
            case 28:
                rootView = inflater.inflate(R.layout.design_29, container, false);
                frames=rootView.findViewById(R.id.frames);
                return rootView;



        }

        // Reached only for a non-casual position outside 0 to 28. It reuses rootView from an
        // earlier onCreateView of this instance and looks the frame up again, so the static field
        // points back at that older view.
        frames=rootView.findViewById(R.id.frames);
        return rootView;
    }
}
