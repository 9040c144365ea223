package ace.astrosoft_tamilpanchang;

import android.os.Bundle;

/**
 * The launcher screen. It loads the lists that getGrahaLord, getYogaType and getTamilMonth read.
 */
public class MainActivity extends PanchangBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLists(getAssets());
    }
}
