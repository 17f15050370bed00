package biz.belralia.utils.t2m;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Value of the CommonName x509 cert attribute. CommonName (cn) can be :
 *
 * _== pattern 1 ==_ pattern : A([0-9]*)(D|U)([0-9]*) Example : A10U121 Means user 121
 *
 * _== pattern 2 ==_ pattern : ^(D|U)([0-9]*)(?:_([0-9]+)_)?
 *
 * example : U1_121_ Means : user 1 with serial 121.
 *
 * _== pattern 3 ==_ anything starting with D or U, for device or user. Only the type is extracted.
 *
 */
@SuppressWarnings("deprecation")
public class CommonName {

    /**
     * Pattern 1 is tried only after pattern 2, so a string matching both is read as pattern 2;
     * here the id comes from the digits after D or U, and the digits after A are ignored.
     */
    static final Pattern cnPat1 = Pattern.compile("A([0-9]*)(D|U)([0-9]*)");
    /**
     * The optional group 3 takes the digits between two underscores as the serial, so "U1_121_"
     * gives id 1 and serial "121".
     */
    static final Pattern cnPat2 = Pattern.compile("^(D|U)([0-9]*)(?:_([0-9]+)_)?");
    /**
     * This fallback accepts anything that starts with D or U, so only the type can be taken from
     * it.
     */
    static final Pattern cnPat3 = Pattern.compile("^(D|U).*");

    private boolean isUser = false;
    private Integer id;
    public boolean isUser()
    {
        return isUser;
    }

    @Deprecated
    public Integer getId()
    {
        return id;
    }

    @Deprecated
    public void setId( int id )
    {
        this.id = id;
    }

    private String cnSerial = null;
    private String content = null;

    @Deprecated
    public Long getCnSerial()
    {
        if( cnSerial == null )
            return null;
        return Long.parseLong( cnSerial );
    }

    @Deprecated
    public void setCnSerial( long cnSerial )
    {
        this.cnSerial = Long.toString( cnSerial );
    }

    @Deprecated
    public static CommonName createUserCn( int userId )
    {
        return new CommonName( "U" + userId, true, userId, null );
    }

    @Deprecated
    public static CommonName createDeviceCn( int deviceId )
    {
        return new CommonName( "D" + deviceId, false, deviceId, null );
    }

    /**
     * Used by patterns 1 and 2 and by the factory methods; here id is always set and the original
     * text is not part of equality.
     */
    private CommonName( String content, boolean isUser, int id, String cnSerial )
    {
        this.content = content;
        this.cnSerial = cnSerial;
        this.isUser = isUser;
        this.id = id;
        pattern3 = false;
    }

    /**
     * Pattern 3 form: id and serial stay null, and the original text becomes part of equals and
     * hashCode.
     */
    private CommonName( String content, boolean isUser )
    {
        this.content = content;
        this.cnSerial = null;
        this.id = null;
        this.isUser = isUser;
        pattern3 = true;
    }

    /**
     * The order matters: the more specific pattern 2 goes first, then pattern 1, then the
     * catch-all pattern 3. An empty id group such as "U" matches pattern 2, and
     * Integer.parseInt("") then throws NumberFormatException rather than falling through. Digits
     * beyond int range throw the same way.
     */
    public static CommonName parse( String cnStr )
     {
        Matcher matcher = cnPat2.matcher( cnStr );
        if( matcher.matches() && matcher.groupCount() >= 2 )
        {
            // matches() requires the whole string, so trailing text after the id or serial sends
            // the input on to the next pattern.
            int id = Integer.parseInt( matcher.group( 2 ) );
            boolean isUser = matcher.group( 1 ).equalsIgnoreCase( "U" );
            String cnSerial = null;
            if( matcher.groupCount() > 2 && matcher.group( 3 ) != null )
                cnSerial = matcher.group( 3 );
            return new CommonName( cnStr, isUser, id, cnSerial );
        }
        matcher = cnPat1.matcher( cnStr );
        if( matcher.matches() && matcher.groupCount() == 3 )
        {
            int id = Integer.parseInt( matcher.group( 3 ) );
            boolean isUser = matcher.group( 2 ).equalsIgnoreCase( "U" );
            return new CommonName( cnStr, isUser, id, null );
        }
        matcher = cnPat3.matcher( cnStr );
        if( matcher.matches() && matcher.groupCount() == 1 )
        {
            // only isUser is extracted, ident or device id is not
            boolean isUser = matcher.group( 1 ).equalsIgnoreCase( "U" );
            return new CommonName( cnStr, isUser );
        }
        throw new IllegalArgumentException( "Invalid CommonName :" + cnStr );
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder hcb = new HashCodeBuilder( 19, 31 );
        hcb.append( id ).append( isUser ).append( cnSerial );
        // Only pattern 3 names hash their content, because two of them share null id and serial
        // and differ only by text. This must stay in step with equals.
        if( isPattern3() )
        {
            hcb.append( content );
        }
        return hcb.toHashCode();
    }

    @Override
    public boolean equals( Object o )
    {
        if( o == this )
            return true;
        if( !( o instanceof CommonName ) )
            return false;

        CommonName inst = (CommonName)o;
        EqualsBuilder eb = new EqualsBuilder().append( id, inst.id ).append( isUser, inst.isUser ).append( cnSerial,
                inst.cnSerial );
        // The branch depends only on this object's flag, so a pattern 3 name and another with the
        // same null id never get here with equal ids, since the other always has a non-null id.
        if( isPattern3() )
            eb.append( content, inst.content );
        return eb.isEquals();
    }

    @Override
    public String toString()
    {
        // serialized content if pattern 3 cnSerial is never used.
        if( isPattern3() )
        {
            return content;
        }
        // reconstruct a "pattern 2" like
        if( cnSerial == null )
        {
            // For pattern 1 input this does not give back the original text, for example "A10U121"
            // prints as "U121". Use toOriginalString to get the input.
            return ( isUser ? "U" : "D" ) + id;
        }
        return ( isUser ? "U" : "D" ) + id + "_" + cnSerial + "_";
    }

    private boolean isPattern3()
    {
        return pattern3;
    }

    private boolean pattern3;

    /**
     * Compare two {@link CommonName} by their {@link CommonName#id} and Type {@link CommonName#isUser}.
     *
     * @return If parameter lcN reference the same object as rcN return true. Otherwise compare field
     *         {@link CommonName#id} and Type {@link CommonName#isUser}. If both are equals return true otherwise
     *         return false.
     */
    @Deprecated
    public static boolean areEquivalent( CommonName lcN, CommonName rcN )
    {
        if( lcN == rcN )
            return true;
        EqualsBuilder eb = new EqualsBuilder();
        // A null argument throws NullPointerException unless both arguments are null. The serial
        // is ignored here.
        eb.append( lcN.id, rcN.id ).append( lcN.isUser, rcN.isUser );
        return eb.isEquals();
    }

    /**
     * @return true if {@link CommonName} is fully qualified, that is to say it's field {@link CommonName#cnSerial} is
     *         present
     */
    @Deprecated
    public static boolean isFullyQualified( CommonName cN )
    {
        return cN.cnSerial != null;
    }

    @Deprecated
    public boolean equalsIgnoreVersion( Object o )
    {
        if( o == this )
            return true;
        if( !( o instanceof CommonName ) )
            return false;

        CommonName inst = (CommonName)o;
        EqualsBuilder eb = new EqualsBuilder().append( id, inst.id ).append( isUser, inst.isUser );
        return eb.isEquals();
    }

    public String toOriginalString()
    {
        return content;
    }
}
