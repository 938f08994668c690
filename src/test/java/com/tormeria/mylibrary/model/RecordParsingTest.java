package com.tormeria.mylibrary.model;

import static org.junit.Assert.assertEquals;

import com.alnolin.train.route.SleepRecord;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows of the band lists as the server sends them, read into the records the screens use. */
@RunWith(RobolectricTestRunner.class)
public class RecordParsingTest {

    @Test
    public void heartRateRowsGiveTheValueAndTimeAndSortNewestFirst() throws Exception {
        HashMap<String, Object> response = JsonMapUtils.parseJson("{\"heartrateList\":["
                + "{\"heartrate\":\"61\",\"create_time\":\"2024-05-01 07:00:00\"},"
                + "{\"heartrate\":88,\"create_time\":\"2024-05-03 21:15:00\"}]}");
        ArrayList<HeartRateRecord> records = JsonMapUtils.getObjectList(response, "heartrateList", HeartRateRecord.class);
        Collections.sort(records);
        assertEquals(88, records.get(0).getHeartRate());
        assertEquals(DateUtils.parseDateTime("2024-05-03 21:15:00"), records.get(0).getTimeInMillis());
        assertEquals("2024-05-03 21:15:00", records.get(0).getCreate_time());
        assertEquals(61, records.get(1).getHeartRate());
    }

    @Test
    public void oxygenAndPressureRowsGiveTheirValues() throws Exception {
        HashMap<String, Object> oxygen = JsonMapUtils.parseJson("{\"saturation\":\"98\",\"create_time\":\"2024-05-03 08:00:00\"}");
        BloodOxygenRecord o = JsonMapUtils.toObject(oxygen, BloodOxygenRecord.class);
        assertEquals(98, o.getBloodOxygen());
        assertEquals(DateUtils.parseDateTime("2024-05-03 08:00:00"), o.getTimeInMillis());

        HashMap<String, Object> pressure = JsonMapUtils.parseJson("{\"systolic\":125,\"diastolic\":\"82\"}");
        BloodPressureRecord p = JsonMapUtils.toObject(pressure, BloodPressureRecord.class);
        assertEquals(125, p.getBloodPressureHigh());
        assertEquals(82, p.getBloodPressureLow());
    }

    @Test
    public void sleepRowsSplitIntoDeepAndLightAndSortNewestFirst() throws Exception {
        HashMap<String, Object> response = JsonMapUtils.parseJson("{\"sleepList\":["
                + "{\"sleeptime\":420,\"deepsleep\":120,\"create_time\":\"2024-05-02 07:00:00\"},"
                + "{\"sleeptime\":480,\"deepsleep\":150,\"create_time\":\"2024-05-03 07:00:00\"}]}");
        ArrayList<SleepRecord> nights = JsonMapUtils.getObjectList(response, "sleepList", SleepRecord.class);
        Collections.sort(nights);
        assertEquals(480, nights.get(0).getSleepTime());
        assertEquals(330, nights.get(0).getLightsleep());
        assertEquals(150, nights.get(0).getDeepsleep());
    }
}
