package com.gallaren.services.prelimsguru;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launchShowsSubjectButtonsThatOpenTheSubject() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        int[] subjects = {R.id.economy_id, R.id.environment_id, R.id.geography_id, R.id.history_id,
                R.id.science_id, R.id.polity_id, R.id.flt_id, R.id.upsc_id, R.id.study_plan_id};
        for (int id : subjects) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        activity.findViewById(R.id.history_id).performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedItemIntermediateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LaunchActivity.SelectedItem.History,
                next.getSerializableExtra("com.example.appdev.prelimsguru.selectedItemInMainActivity"));
    }
}
