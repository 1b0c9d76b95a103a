package com.calteto.world.slidelist;

import android.app.Fragment;
import android.widget.TextView;

import com.calteto.world.model.Radio;

import java.util.ArrayList;

/** A screen of the larger program; here only its "now playing" label and the station list. */
public class Home_Fragment extends Fragment {
    public static TextView txtPlaying;
    public static ArrayList<Radio> mListRadio = new ArrayList<>();
}
