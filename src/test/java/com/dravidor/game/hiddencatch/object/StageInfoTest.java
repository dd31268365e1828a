/*
 * Opens the database that DataBaseHelper2 holds for Common.DBFILENAME and reads it through the
 * queries that World_Info and Stage_Info supply. It checks for two worlds, and for world 2 having
 * five stages that end at stage 10. Stage 10 must have two steps, and its last step must list five
 * regions, three of them findable.
 */
package com.dravidor.game.hiddencatch.object;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravidor.game.hiddencatch.util.Common;
import com.dravidor.game.hiddencatch.util.DataBaseHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StageInfoTest {
    @Test
    public void theShippedDatabaseHoldsTwoWorldsOfFiveStagesWithTwoStepBosses() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DataBaseHelper2.getInstance(app, Common.DBFILENAME).getDatabase();
        Cursor worlds = db.rawQuery(World_Info.getQuery(), null);
        assertEquals(2, worlds.getCount());
        worlds.close();
        Cursor stages = db.rawQuery(Stage_Info.getStagesQuery(), new String[]{"2"});
        // Moving to the last row before wrapping the cursor makes Stage_Info read the final stage
        // of world 2, which must be stage 10.
        stages.moveToLast();
        assertEquals(5, stages.getCount());
        assertEquals(10, new Stage_Info(stages).getStage());
        stages.close();
        Cursor steps = db.rawQuery(Stage_Info.getStageQuery(), new String[]{"10"});
        assertEquals(2, steps.getCount());
        steps.moveToLast();
        Stage_Info boss = new Stage_Info(steps, app);
        // The getters below run after this close, so the test relies on the Stage_Info constructor
        // having read every column it needs.
        steps.close();
        assertEquals(2, boss.getWorld());
        assertEquals(2, boss.getStep());
        // More regions than the three to find; exactly three of them are findable.
        assertEquals(5, boss.getCoordinateList().size());
        int findable = 0;
        for (Coordinate region : boss.getCoordinateList()) if (region.isFindAble()) findable++;
        assertEquals(3, findable);
    }
}
