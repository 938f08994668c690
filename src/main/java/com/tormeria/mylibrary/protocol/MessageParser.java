/*
 * Decodes one device message, given as a list of unsigned byte values, into a model record. Index
 * 0 must be 0xAB, index 4 picks the command and for some commands index 5 picks the sub-type.
 * Timed history records go through parseTimed with a timestamp built from the date bytes. A
 * settings reply (0x92) sets the static ProtocolFlags, which later decide whether 0x51 history
 * messages are decoded at all, so a settings reply must be parsed before that history for the
 * flags to take effect. The result is returned as Object, and the caller must check its class; an
 * unknown command or sub-type gives null.
 */
package com.tormeria.mylibrary.protocol;

import com.tormeria.mylibrary.ProtocolFlags;
import com.tormeria.mylibrary.model.ActivityRecord;
import com.tormeria.mylibrary.model.BloodOxygenRecord;
import com.tormeria.mylibrary.model.BloodPressureRecord;
import com.tormeria.mylibrary.model.DeviceSettings;
import com.tormeria.mylibrary.model.HeartRateRecord;
import com.tormeria.mylibrary.model.SleepRecord;
import com.tormeria.mylibrary.model.SportRecord;
import com.tormeria.mylibrary.model.StatusRecord;
import com.tormeria.mylibrary.model.StepRecord;

import java.util.Calendar;
import java.util.List;

public class MessageParser {

    private static MessageParser m_Instance = null;

    /**
     * Lazily creates the single shared parser; synchronized so that concurrent first calls still
     * get one instance.
     */
    public static synchronized MessageParser getInstance() {
        if (m_Instance == null) {
            m_Instance = new MessageParser();
        }
        return m_Instance;
    }

    /**
     * Reads fixed indexes without checking the list size, so a message shorter than its command
     * needs throws IndexOutOfBoundsException, and an empty list throws at the first read.
     */
    public Object parse(List<Integer> messages) {

        Object result = null;

        // The boxed Integer is unboxed for the comparison, so a value of 171 matches.
        boolean isResponse = messages.get(0) == 0xab;
        if (!isResponse)
            return null;

        switch (messages.get(4)) {
            case 0x31:
                // Live readings stamped with the current time; sub-types 0x09/0x0a, 0x11/0x12 and
                // 0x21/0x22 map to the same record class with type 1 or 2 respectively.
                switch (messages.get(5)) {
                    case 0x09:
                        int heartRate = messages.get(6);
                        HeartRateRecord heartRateRecord = new HeartRateRecord();
                        heartRateRecord.setHeartRate(heartRate);
                        heartRateRecord.setTimeInMillis(System.currentTimeMillis());
                        heartRateRecord.setType(1);
                        result = heartRateRecord;
                        break;

                    case 0x0a:
                        int HeartRate = messages.get(6);
                        HeartRateRecord Record = new HeartRateRecord();
                        Record.setHeartRate(HeartRate);
                        Record.setTimeInMillis(System.currentTimeMillis());
                        Record.setType(2);
                        result = Record;
                        break;
                    case 0x11:
                        int value = messages.get(6);
                        BloodOxygenRecord oxygenRecord = new BloodOxygenRecord();
                        oxygenRecord.setBloodOxygen(value);
                        oxygenRecord.setTimeInMillis(System.currentTimeMillis());
                        oxygenRecord.setType(1);
                        result = oxygenRecord;
                        break;

                    case 0x12:
                        int bloodOxygen = messages.get(6);
                        BloodOxygenRecord oxygenRecorda = new BloodOxygenRecord();
                        oxygenRecorda.setBloodOxygen(bloodOxygen);
                        oxygenRecorda.setTimeInMillis(System.currentTimeMillis());
                        oxygenRecorda.setType(2);
                        result = oxygenRecorda;
                        break;

                    case 0x21:
                        int bloodPressureHigh = messages.get(6);
                        int bloodPressureLow = messages.get(7);
                        BloodPressureRecord bloodPressureRecord = new BloodPressureRecord();
                        bloodPressureRecord.setBloodPressureHigh(bloodPressureHigh);
                        bloodPressureRecord.setBloodPressureLow(bloodPressureLow);
                        bloodPressureRecord.setTimeInMillis(System.currentTimeMillis());
                        bloodPressureRecord.setType(1);
                        result = bloodPressureRecord;
                        break;

                    case 0x22:
                        int highPressure = messages.get(6);
                        int lowPressure = messages.get(7);
                        BloodPressureRecord Record1 = new BloodPressureRecord();
                        Record1.setBloodPressureHigh(highPressure);
                        Record1.setBloodPressureLow(lowPressure);
                        Record1.setTimeInMillis(System.currentTimeMillis());
                        Record1.setType(2);
                        result = Record1;
                        break;
                }
                // Any other sub-type falls through and leaves result null.
                break;

            case 0x32:
                // Bytes 6..9 are stored as four separate raw values, with no combining.
                int first32 = messages.get(6);
                int second32 = messages.get(7);
                int third32 = messages.get(8);
                int fourth32 = messages.get(9);
                StepRecord stepRecord = new StepRecord();
                stepRecord.setFirstValue(first32);
                stepRecord.setSecondValue(second32);
                stepRecord.setThirdValue(third32);
                stepRecord.setFourthValue(fourth32);
                stepRecord.setTimeInMillis(System.currentTimeMillis());
                result = stepRecord;
                break;

            case 0x51:
                // The year byte is an offset from 2000 and the month is 1-based, so bytes 24, 3,
                // 7, 14, 30 give 2024, Calendar month 2, day 7, 14:30:00.000 in the default time
                // zone.
                int year51 = messages.get(6) + 2000;
                int month51 = messages.get(7);
                int date51 = messages.get(8);

                int hour51 = messages.get(9);
                int minute51 = messages.get(10);

                Calendar calendar51 = Calendar.getInstance();
                calendar51.set(year51, month51 - 1, date51, hour51, minute51, 0);
                // Zeroing milliseconds makes equal device timestamps map to equal millis, which
                // set() alone does not do.
                calendar51.set(Calendar.MILLISECOND, 0);
                long timeInMillis51 = calendar51.getTimeInMillis();
                // History is decoded unless the v9 flag is false and bloodPressureOnly is true; in
                // that case result stays null.
                if (ProtocolFlags.v9VersionOrGreater) {
                    result = parseTimed(messages, result, timeInMillis51);
                } else if (!ProtocolFlags.bloodPressureOnly) {
                    result = parseTimed(messages, result, timeInMillis51);
                }
                break;

            case 0x52:
                int year = messages.get(6) + 2000;
                int month = messages.get(7);
                int date = messages.get(8);

                int hour = messages.get(9);
                int minute = messages.get(10);

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, date, hour, minute, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long timeInMillis = calendar.getTimeInMillis();

                // The value is a 16-bit big-endian number: bytes 0x01, 0x2C give 1*256 + 44 = 300.
                int model = messages.get(11);
                int highPart = messages.get(12) * 16 * 16;
                int sportValue = highPart + messages.get(13);
                SportRecord sportRecord = new SportRecord();
                sportRecord.setModel(model);
                sportRecord.setDate(year + String.format("", month)
                        + String.format("", date));
                sportRecord.setValue(sportValue);
                sportRecord.setTimeInMillis(timeInMillis);
                result = sportRecord;
                break;

            case 0x84:
                int heartRateValue = messages.get(6);
                HeartRateRecord record = new HeartRateRecord();
                record.setHeartRate(heartRateValue);
                record.setTimeInMillis(System.currentTimeMillis());
                record.setType(3);
                result = record;
                break;

            case 0x92:
                // result holds the same object that the lines below fill in, so the returned
                // settings are complete.
                DeviceSettings deviceSettings = new DeviceSettings();
                result = deviceSettings;
                float version = messages.get(6);
                // The major version is byte 6 and the minor is byte 7 in hundredths: bytes 2 and
                // 15 give 2.15.
                deviceSettings.setFirmwareVersion(version + messages.get(7) / 100f);
                deviceSettings.setStatusValue(messages.get(8));
                // Bits 0-3 and 5 are active-low (set flag when the bit is clear), while bits 4 and
                // 6 are active-high; e.g. 0x10 turns on sleep, heart rate, blood pressure, blood
                // oxygen, DND and fatigue, with mode off.
                int flags = messages.get(15);
                deviceSettings.setSleepFlag(((flags >> 0) & 0x01) == 0);
                deviceSettings.setHeartRateFlag(((flags >> 1) & 0x01) == 0);
                deviceSettings.setBloodPressureFlag(((flags >> 2) & 0x01) == 0);
                deviceSettings.setBloodOxygenFlag(((flags >> 3) & 0x01) == 0);
                deviceSettings.setFatigueFlag(((flags >> 4) & 0x01) == 1);
                deviceSettings.setDndFlag(((flags >> 5) & 0x01) == 0);
                deviceSettings.setModeFlag(((flags >> 6) & 0x01) == 1);

                // Protocol version and extended flags are optional trailing bytes and are read
                // only when the message is long enough.
                if (messages.size() > 16) {
                    deviceSettings.setProtocolVersion(messages.get(16));

                    if (deviceSettings.getProtocolVersion() == 11 || deviceSettings.getProtocolVersion() == 13
                            || deviceSettings.getProtocolVersion() == 14 || deviceSettings.getProtocolVersion() == 15) {
                        // These static flags are only ever set to true here, never cleared, so
                        // they keep affecting 0x51 parsing for the rest of the process.
                        ProtocolFlags.v9VersionOrGreater = true;
                    } else if(deviceSettings.getProtocolVersion() == 12) {
                        ProtocolFlags.bloodPressureOnly = true;
                    }

                    if (messages.size() > 17) {
                        // All six extended bits are active-high, using bits 0 through 5.
                        int extendedFlags = messages.get(17);
                        deviceSettings.setExtendedFlag0(((extendedFlags >> 0) & 0x01) == 1);
                        deviceSettings.setExtendedFlag1(((extendedFlags >> 1) & 0x01) == 1);
                        deviceSettings.setExtendedFlag2(((extendedFlags >> 2) & 0x01) == 1);
                        deviceSettings.setExtendedFlag3(((extendedFlags >> 3) & 0x01) == 1);
                        deviceSettings.setExtendedFlag4(((extendedFlags >> 4) & 0x01) == 1);
                        deviceSettings.setExtendedFlag5(((extendedFlags >> 5) & 0x01) == 1);
                    }
                }
                break;

            case 0x91:
                StatusRecord statusRecord = new StatusRecord();
                // The status is read from index 7; index 6 is not used.
                statusRecord.setStatus(messages.get(7));
                result = statusRecord;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Decodes a 0x51 history entry by its sub-type at index 5; an unknown sub-type returns old
     * unchanged, which is null when called from parse.
     */
    private Object parseTimed(List<Integer> messages, Object old, long dateTime) {
        Object ret = old;
        switch (messages.get(5)) {
            case 0x11:
            {
                // Single-value history entries read their value at index 11 and are marked with
                // type 0, unlike the live types 1-3.
                int first = messages.get(11);
                HeartRateRecord heartRateRecord = new HeartRateRecord();
                ret = heartRateRecord;
                heartRateRecord.setTimeInMillis(dateTime);
                heartRateRecord.setHeartRate(first);
                heartRateRecord.setType(0);
                break;
            }
            case 0x12:
            {
                int first = messages.get(11);
                BloodOxygenRecord oxygenRecord = new BloodOxygenRecord();
                ret = oxygenRecord;
                oxygenRecord.setBloodOxygen(first);
                oxygenRecord.setTimeInMillis(dateTime);
                oxygenRecord.setType(0);
                break;
            }
            case 0x14:
            {
                int first = messages.get(11);
                int second = messages.get(12);
                BloodPressureRecord bloodPressureRecord = new BloodPressureRecord();
                ret = bloodPressureRecord;
                bloodPressureRecord.setBloodPressureHigh(first);
                bloodPressureRecord.setBloodPressureLow(second);
                bloodPressureRecord.setTimeInMillis(dateTime);
                bloodPressureRecord.setType(0);
                break;
            }
            case 0x20:
            {
                // three-byte big-endian values
                int totalCalories = (messages.get(10) << 16) + (messages.get(11) << 8);
                // Each total is a 24-bit big-endian number built from three bytes: 0x00, 0x01,
                // 0x2C give 0 + 256 + 44 = 300.
                totalCalories += messages.get(12);
                int totalSteps = (messages.get(13) << 16) + (messages.get(14) << 8);
                totalSteps += messages.get(15);

                int distance1 = messages.get(16);
                int distance2 = messages.get(17);
                int calories1 = messages.get(18);
                int calories2 = messages.get(19);

                ActivityRecord activityRecord = new ActivityRecord();
                activityRecord.setTotalCalories(totalCalories);
                activityRecord.setTotalSteps(totalSteps);
                activityRecord.setDistance1(distance1);
                activityRecord.setDistance2(distance2);
                activityRecord.setCalories1(calories1);
                activityRecord.setCalories2(calories2);
                // The record time is moved one hour (3,600,000 ms) past the decoded timestamp.
                activityRecord.setTimeInMillis(dateTime + 3600 * 1000);

                // Each pair of bytes is combined as first*60 + second, so bytes 1 and 30 give 90.
                int runningBout = messages.get(21) * 60;
                runningBout += messages.get(22);
                int runningDuration = messages.get(23) * 60;
                runningDuration += messages.get(24);
                int runningSteps = messages.get(25);

                activityRecord.setRunningBout(runningBout);
                activityRecord.setRunningDuration(runningDuration);
                activityRecord.setRunningSteps(runningSteps);
                ret = activityRecord;
                break;
            }
            case 0x08:
            {
                // three-byte big-endian values
                int bedTime = (messages.get(6) << 16) + (messages.get(7) << 8);
                bedTime += messages.get(8);

                int sleepTime = (messages.get(9) << 16) + (messages.get(10) << 8);
                sleepTime += messages.get(11);
                int lightSleep = messages.get(12);
                // Light and deep sleep combine as first*60 + second, so bytes 2 and 15 give 135.
                lightSleep = lightSleep * 60 + messages.get(13);

                int deepSleep = messages.get(14);
                deepSleep = deepSleep * 60 + messages.get(15);

                int wake_count = messages.get(16);

                SleepRecord sleepRecord = new SleepRecord();
                sleepRecord.setBedTime(bedTime);
                sleepRecord.setSleepTime(sleepTime);
                sleepRecord.setLightSleep(lightSleep);
                sleepRecord.setDeepSleep(deepSleep);
                sleepRecord.setWakeCount(wake_count);
                // The sleep record is stamped with the current time, not the dateTime passed in.
                sleepRecord.setTimeInMillis(System.currentTimeMillis());
                ret = sleepRecord;
                break;
            }
        }
        return ret;
    }

}
