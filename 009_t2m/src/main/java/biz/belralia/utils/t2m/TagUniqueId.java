package biz.belralia.utils.t2m;

/**
 * Unique ID for a tag from Tag2Machine point of view
 *
 * Tag ID from eWON device is not unique.
 * On Tag2Machine a tag is identified by the deviceId and its tagId
 */
public class TagUniqueId
{
    public static int getTagIdPartFromT2mTagId(final long t2mTagId)
    {
        // The upper 32 bits hold the eWON tag id.
        return (int) (t2mTagId >> 32);
    }

    public static int getDeviceIdPartFromT2mTagId(final long t2mTagId)
    {
        // Casting keeps the low 32 bits, which hold the device id.
        return (int) t2mTagId;
    }

    /** Convert 2 int values into a long value.
     *
     * @return The composed value
     */
    public static long getT2mTagId(final int deviceId, final int ewonTagId)
    {
        // Masking stops a negative deviceId from sign-extending over the tag bits. For example,
        // device -1 with tag 2 gives 0x00000002FFFFFFFF.
        return (long) ewonTagId << 32 | deviceId & 0xFFFFFFFFL;
    }

}
