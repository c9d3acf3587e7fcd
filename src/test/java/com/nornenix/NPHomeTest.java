package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HomePage's "live services" item opens NPHomePage with the access key: the menu of granted services. */
@RunWith(RobolectricTestRunner.class)
public class NPHomeTest {

    @Test
    public void homeShowsTheGrantedServices() throws Exception {
        NPHomePage home = NP.home(NP.agent(NP.portal()));
        RecyclerView grid = home.findViewById(R.id.other_recycler_view);
        String labels = NP.text(grid);
        assertTrue(labels, labels.contains(home.getString(R.string.aeps)));
        assertTrue(labels, labels.contains(home.getString(R.string.wallet)));
        assertEquals(14, grid.getAdapter().getItemCount());
    }
}
