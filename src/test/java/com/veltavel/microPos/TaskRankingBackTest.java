package com.veltavel.microPos;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veltavel.microPos.Activity.TaskRankingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J164: the task ranking's back button closes it. */
public class TaskRankingBackTest extends ReportTest {

    @Test
    public void backClosesTheRanking() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRankingActivity.class).putExtra("type", 2);
        TaskRankingActivity a = open(TaskRankingActivity.class, intent);
        click(a, R.id.rl_task_title_bar_Left);
        assertTrue(a.isFinishing());
    }
}
