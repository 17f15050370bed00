/*
 * Holds a firmware version, either parsed from a codename such as EW_14_2s3beta or built from
 * major and minor numbers, and orders versions for newer/older checks. fromCodeName checks the
 * length, then splits the text with codenamePatern into major, minor, an optional s-prefixed
 * subversion and a trailing info string. The shared comparator orders by major, then minor, then
 * subversion, and ignores info. equals and hashCode do include info, so two versions can compare
 * as 0 yet be unequal. after and before delegate to that comparator and return false for a null
 * argument.
 */
package biz.belralia.utils.t2m;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** class that represents the current firmware information
 *
 */
public class Firmware
{
    private static class FirmwareComparator implements Comparator<Firmware>
    {
        @Override
        public int compare(final Firmware lhs, final Firmware rhs )
        {
            // Shorts are promoted to int before the subtraction, so the differences cannot
            // overflow; for example 14.2s3 against 14.2s1 gives 2, and a positive result means lhs
            // is newer.
            if( lhs.major == rhs.major )
            {
                if( lhs.minor == rhs.minor )
                    return lhs.subversion - rhs.subversion;
                return lhs.minor - rhs.minor;
            }
            return lhs.major - rhs.major;
        }
    }

    /** major part of the version. */
    public final short major;
    /** minor part of the version */
    public final short minor;
    /** subversion part of the version, the number after an optional 's' */
    public final short subversion;
    /** info suffix part of the version. It is not used for comparison. */
    public final String info;

    private Firmware(final short major, final short minor, final short subversion, final String info )
    {
        this.major = major;
        this.minor = minor;
        this.info = info;
        this.subversion = subversion;
    }

    @Override
    public String toString()
    {
        // Info is dropped and the subversion is always printed, so build(14, 2) renders as 14.2s0;
        // parsing that text back gives an equal Firmware only when the original info was empty.
        return String.format("%d.%ds%s", this.major, this.minor, this.subversion);
    }

    static final Pattern codenamePatern = Pattern.compile("(?:EW_)?([0-9]+)(?:[_\\.])([0-9]+)(?:(s[0-9]+))?(.*)");
    private static final int MAX_CODENAME_LENGTH = 20;

    public static Firmware fromCodeName(final String codename )
    {
        // Codenames longer than 20 characters are rejected before any matching is tried.
        if( codename.length() > MAX_CODENAME_LENGTH )
            throw new IllegalArgumentException("invalid ewon codeName: " + codename);
        final Matcher matcher = codenamePatern.matcher(codename);
        if( matcher.matches() )
        {
            // "info" is the trailing text in group 4
            String info = "";
            if( matcher.groupCount() == 4 )
                info = matcher.group(4);
            short subvesion = 0;
            if( matcher.groupCount() >= 3 )
            {
                try {
                    final String subvStr = matcher.group(3);
                    // Group 3 keeps its leading 's', hence substring(1); for example EW_14_2s3beta
                    // gives group 3 as s3, subversion 3 and info beta. A subversion too large for
                    // a short is caught below and leaves the value at 0.
                    if( subvStr != null && subvStr.length() >= 1 )
                        subvesion = Short.parseShort( subvStr.substring(1) );
                } catch (NumberFormatException e) { /* nothing */ }
            }
            // Major and minor are parsed outside the try, so a value above 32767 throws
            // NumberFormatException, which is itself an IllegalArgumentException.
            return new Firmware(Short.parseShort( matcher.group(1) ),
                                Short.parseShort( matcher.group(2) ),
                                subvesion,
                                info);
        }
        throw new IllegalArgumentException("invalid ewon codeName: " + codename);
    }

    public static Firmware build(final short major, final short minor )
    {
        return new Firmware(major, minor, (short)0, "");
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( (info == null)?0:info.hashCode() );
        result = prime * result + major;
        result = prime * result + minor;
        result = prime * result + subversion;
        return result;
    }

    @Override
    public boolean equals( final Object obj )
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Firmware other = (Firmware) obj;
        if (info == null)
        {
            if (other.info != null)
                return false;
        }
        else if (!info.equals(other.info))
            return false;

        if (major != other.major)
            return false;
        if (minor != other.minor)
            return false;
        if (subversion != other.subversion)
            return false;
        return true;
    }

    /** true if this {@link Firmware} is newer than {@code firmware}
     */
    public boolean after(final Firmware firmware )
    {
        if( firmware == null )
            return false;
        return comparator.compare(this, firmware) > 0;
    }

    /** true if this {@link Firmware} is older than {@code firmware}
     */
    public boolean before(final Firmware firmware )
    {
        if( firmware == null )
            return false;
        return comparator.compare(this, firmware) < 0;
    }

    /**
     * One shared, stateless instance serves after and before and can also be used for sorting.
     */
    public static final FirmwareComparator comparator = new FirmwareComparator();
}
