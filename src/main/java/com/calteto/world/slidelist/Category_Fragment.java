package com.calteto.world.slidelist;

import android.app.Fragment;
import android.widget.TextView;

/** A screen of the larger program; here only its "now playing" label. */
public class Category_Fragment extends Fragment {
    public static TextView txtPlaying;
}
