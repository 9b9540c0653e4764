/*
 * Holds an ordered list of symbology parameter name/value pairs for a barcode engine and converts
 * it to and from semicolon-separated command text. Entries are added through the constructors or
 * add, and are read back by position or by the first entry whose name matches; most accessors
 * synchronize on the instance. getCommand walks the list in order and writes each entry as its
 * name's command string followed by its value encoded as a decimal number, with ';' between
 * entries. parseParams works the other way on a response string: it splits on ';', skips segments
 * whose name cannot be resolved, reads a trailing response character and a numeric code that
 * starts at index 6, and turns the code into the value type chosen by the name.
 */
package com.ellevio.lib.module.barcode.spc.param;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.spc.type.AustralianPostInterpretation;
import com.ellevio.lib.module.barcode.spc.type.CheckDigit;
import com.ellevio.lib.module.barcode.spc.type.CodabarCheckCharacter;
import com.ellevio.lib.module.barcode.spc.type.CodabarConcatenation;
import com.ellevio.lib.module.barcode.spc.type.Code11CheckDigitsRequired;
import com.ellevio.lib.module.barcode.spc.type.Code39CheckCharacter;
import com.ellevio.lib.module.barcode.spc.type.CodePages;
import com.ellevio.lib.module.barcode.spc.type.GS1Emulation;
import com.ellevio.lib.module.barcode.spc.type.MSICheckCharacter;
import com.ellevio.lib.module.barcode.spc.type.ResponseType;
import com.ellevio.lib.module.barcode.spc.type.UPCAEAN13ExtendedCouponCode;
import com.ellevio.lib.module.barcode.spc.type.VideoReverse;
import com.ellevio.lib.module.barcode.types.BarcodePostType;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.ArrayList;

/**
 * Wraps an ArrayList of SPCParamValue entries, keeping insertion order, which is also the order
 * entries appear in the text that getCommand builds.
 */
public class SPCParamValueList
{
	//CONSTANTS  =================================================================================
    private static final String TAG = SPCParamValueList.class.getSimpleName( );
    
    //log levels used for debug and info output
  	private static final int DEBUG 	= 2;
  	private static final int INFO 	= 6;	

	//LOCAL MEMBER VARIABLES =====================================================================

    //Symbology Parameter List 
    //--------------------------------------------------------------------------------------------
    private ArrayList<SPCParamValue> mList;
   

	//CONSTRUCTORS ===============================================================================

    public SPCParamValueList( )
    {
        // Starts empty; getCommand throws on an empty list, so at least one add is needed before
        // building a command.
        mList = new ArrayList<>( );
    }

    public SPCParamValueList( SPCParamValue aItem )
    {
        // The list is created before add runs, because add writes straight into mList.
        mList = new ArrayList<>( );
        // A null item is logged and rejected by add, which leaves the list empty rather than
        // throwing from the constructor.
        this.add( aItem );
    }

    public  SPCParamValueList( SPCParamValue[ ] aItems )
    {
        mList = new ArrayList<>( );
        // Appends the array's elements in order; a null array is logged and leaves the list empty.
        this.add( aItems );
    }


    //PUBLIC METHODS =============================================================================
    //--------------------------------------------------------------------------------------------

    public synchronized int getCount( )
    {
        // Reads the size under the instance lock, the same lock taken by add and by the lookups.
        return mList.size( );
    }


    //--------------------------------------------------------------------------------------------

    public synchronized boolean add( SPCParamValue aItem )
    {
        // Rejects null so that each entry added through this overload can answer getName() during
        // name lookups and command building.
        if ( aItem == null )
        {
            ATLog.e( TAG, "ERROR. add(item) - Invalid parameter" );
            return false;
        }

        // ArrayList.add always returns true, so any non-null item yields true.
        return mList.add( aItem );
    }

    public synchronized boolean add( SPCParamValue[ ] aItems )
    {
        // Starts true and is ANDed with each add result; because ArrayList.add returns true, an
        // empty array and a full one both give true.
        boolean result = true;

        // Only the array reference is checked here; its elements are appended as they are, nulls
        // included.
        if ( aItems == null )
        {
            ATLog.e( TAG, "ERROR. add(item) - Invalid parameter" );
            return false;
        }

        for ( SPCParamValue item : aItems )
        {
            // Elements keep their array order and follow any entries already in the list.
            result &= mList.add( item );
        }

        return result;
    }


    //--------------------------------------------------------------------------------------------

    public synchronized SPCParamValue getAt( SPCParamName aName ) throws ATException
    {
        // A null name is refused before the scan, so the loop can call equals on each entry's name
        // without a null argument.
        if ( aName == null )
        {
            ATLog.e( TAG, "ERROR. getAt() - Invalid parameter" );
            throw new ATException( ResultCode.InvalidParameter );
        }

        // Linear scan in insertion order; with duplicate names the earliest entry wins. getName()
        // is called on every entry up to the match.
        for ( SPCParamValue item : mList )
        {
            if ( item.getName( ).equals( aName ) )
            {
                return item;
            }
        }

        // No match, including on an empty list, is reported as NotFoundParameter instead of
        // returning null.
        throw new ATException( ResultCode.NotFoundParameter );
    }

    public synchronized SPCParamValue get( int aIndex ) throws ATException
    {
        // The valid range is 0 to size-1; for a list of 3 entries, indexes -1 and 3 both throw
        // ATException with InvalidParameter instead of IndexOutOfBoundsException.
        if ( aIndex < 0 || aIndex >= mList.size( ) )
        {
            ATLog.e( TAG, "ERROR. get() - out of range !!" );
            throw new ATException( ResultCode.InvalidParameter );
        }

        return mList.get( aIndex );
    }

    public synchronized Object getValueAt( SPCParamName aName ) throws ATException
    {
        // Same null check and first-match scan as getAt, but only the stored value is returned.
        if ( aName == null )
        {
            ATLog.e( TAG, "ERROR. getAt() - Invalid parameter" );
            throw new ATException( ResultCode.InvalidParameter );
        }

        for ( SPCParamValue item : mList )
        {
            if ( item.getName( ).equals( aName ) )
            {
                // The value may be null for entries that parseParams built from a name with no
                // typed branch.
                return item.getValue( );
            }
        }

        throw new ATException( ResultCode.NotFoundParameter );
    }

    public synchronized Object getValue( int aIndex ) throws ATException
    {
        // Same bounds rule as get: for a list of 3, only indexes 0 to 2 reach the list.
        if ( aIndex < 0 || aIndex >= mList.size( ) )
        {
            ATLog.e( TAG, "ERROR. get() - out of range !!" );
            throw new ATException( ResultCode.InvalidParameter );
        }

        // Returns the value object itself; callers cast it to the type that matches the entry's
        // name.
        return mList.get( aIndex ).getValue( );
    }


    //--------------------------------------------------------------------------------------------

    public String getCommand( int aEngine ) throws ATException
    {
        SPCParamName name;
        // Collects the per-entry segments; its length tells the loop whether a separator is needed
        // yet.
        StringBuilder cmd = new StringBuilder( );


        // An empty list is treated as an error here rather than producing an empty command string.
        if ( mList == null || mList.size( ) == 0 )
        {
            ATLog.e( TAG, "ERROR. Parameter is null or zero !!!" );
            throw new ATException( ResultCode.InvalidParameter );
        }

        // Entries are written in list order. With two entries A and B the result is A's command
        // and value, then ';', then B's command and value, with no trailing separator.
        for ( SPCParamValue item : mList )
        {
            // The separator goes before every entry except the first, since cmd is empty only on
            // the first pass.
            if ( cmd.length( ) > 0 ) cmd.append( ";" );

            name = item.getName( );
            // The name's command text is appended before the switch, so a name that falls to the
            // default branch still contributes its command, just with no value after it.
            cmd.append( name.getCommand( ) );

            // Each group below casts the value to the type that parseParams produces for the same
            // name; a stored value of any other type fails with ClassCastException.
            switch ( name )
            {
                //Boolean Type
                //------------------------------------------------------------------------------------------------------
                case CodabarStartStopCharacters:
                case Code39StartStopCharacters:
                case Code39Append:
                case Code39FullASCII:
                case Code93Append:
                case ISBT128Concatenation:
                case Code128Append:

                case UPCACheckDigit:
                case UPCANumberSystem:
                case UPCAAddenda2Digit:
                case UPCAAddenda5Digit:
                case UPCAAddendaRequired:
                case UPCAAddendaSeparator:
                case CouponGS1DataBarOutput:

                case UPCE0Expand:
                case UPCE0AddendaRequired:
                case UPCE0AddendaSeparator:
                case UPCE0CheckDigit:
                case UPCE0LeadingZero:
                case UPCE0Addenda2Digit:
                case UPCE0Addenda5Digit:
                case ConvertUPCAtoEAN13:

                case EANJAN13CheckDigit:
                case EANJAN13Addenda2Digit:
                case EANJAN13Addenda5Digit:
                case EANJAN13AddendaRequired:
                case EANJAN13AddendaSeparator:
                case ISBNTranslate:

                case EANJAN8CheckDigit:
                case EANJAN8Addenda2Digit:
                case EANJAN8Addenda5Digit:
                case EANJAN8AddendaRequired:
                case EANJAN8AddendaSeparator:

                case GS1CompositeCodes:
                case UPCEANVersion:
                case QRCodeAppend:
                case AztecAppend:
                case PlanetCodeCheckDigit:
                case PostnetCheckDigit:
                case KoreaPostCheckDigit:

                    // Booleans become a single digit: true writes '1' and false writes '0'. A null
                    // value here fails when it is unboxed.
                    cmd.append( (Boolean) item.getValue( ) ? "1" : "0" );
                    break;


                //CodabarCheckCharacter  Type
                //------------------------------------------------------------------------------------------------------
                case CodabarCheckCharacter:
                    // Enum-type values are written as the decimal form of getCode(); for example a
                    // code of 2 appends '2' right after the name's command text.
                    cmd.append( Integer.toString( ( (CodabarCheckCharacter) item.getValue( ) ).getCode( ) ) );
                    break;

                    //CodabarConcatenation  Type
                //--------------------------------------------------------------------------------------------
                case CodabarConcatenation:
                    // Same getCode() encoding as the check character above, so parseParams can map
                    // the number back through valueOf.
                    cmd.append( Integer.toString( ( (CodabarConcatenation) item.getValue( ) ).getCode( ) ) );
                    break;


                //Integer  Type
                //--------------------------------------------------------------------------------------------
                case CodabarMessageLengthMin:
                case CodabarMessageLengthMax:

                case Code39MessageLengthMin:
                case Code39MessageLengthMax:

                case I2of5MessageLengthMin:
                case I2of5MessageLengthMax:

                case NEC2of5MessageLengthMin:
                case NEC2of5MessageLengthMax:

                case Code93MessageLengthMin:
                case Code93MessageLengthMax:

                case Straight2of5IndustrialMessageLengthMin:
                case Straight2of5IndustrialMessageLengthMax:

                case Straight2of5IATAMessageLengthMin:
                case Straight2of5IATAMessageLengthMax:

                case Matrix2of5MessageLengthMin:
                case Matrix2of5MessageLengthMax:

                case Code11MessageLengthMin:
                case Code11MessageLengthMax:

                case Code128MessageLengthMin:
                case Code128MessageLengthMax:

                case GS1128MessageLengthMin:
                case GS1128MessageLengthMax:

                case MSIMessageLengthMin:
                case MSIMessageLengthMax:

                case GS1DataBarExpandedMessageLengthMin:
                case GS1DataBarExpandedMessageLengthMax:

                case CodablockAMessageLengthMin:
                case CodablockAMessageLengthMax:

                case CodablockFMessageLengthMin:
                case CodablockFMessageLengthMax:

                case PDF417MessageLengthMin:
                case PDF417MessageLengthMax:

                case MicroPDF417MessageLengthMin:
                case MicroPDF417MessageLengthMax:

                case GS1CompositeCodeMessageLengthMin:
                case GS1CompositeCodeMessageLengthMax:

                case QRCodeMessageLengthMin:
                case QRCodeMessageLengthMax:

                case DataMatrixMessageLengthMin:
                case DataMatrixMessageLengthMax:

                case MaxiCodeMessageLengthMin:
                case MaxiCodeMessageLengthMax:

                case AztecCodeMessageLengthMin:
                case AztecCodeMessageLengthMax:

                case HanXinCodeMessageLengthMin:
                case HanXinCodeMessageLengthMax:

                case ChinaPostMessageLengthMin:
                case ChinaPostMessageLengthMax:

                case KoreaPostMessageLengthMin:
                case KoreaPostMessageLengthMax:

                    // Lengths are written as plain decimal integers, so a maximum of 55 appends
                    // '55'; a negative number would carry a leading '-'.
                    cmd.append( Integer.toString( ( (Integer) item.getValue( ) ) ) );
                    break;

                //Code39CheckCharacter  Type
                //------------------------------------------------------------------------------------------------------
                case Code39CheckCharacter:
                    // Writes the numeric code of the Code 39 check character setting.
                    cmd.append( Integer.toString( ( (Code39CheckCharacter) item.getValue( ) ).getCode( ) ) );
                    break;


                //CodePages  Type
                //------------------------------------------------------------------------------------------------------
                case Code39CodePage:
                case Code93CodePage:
                case Code128CodePage:

                case QRCodePage:
                case DataMatrixCodePage:
                case AztecCodePage:
                    // All six code-page names share the CodePages type and the same getCode()
                    // encoding.
                    cmd.append( Integer.toString( ( (CodePages) item.getValue( ) ).getCode( ) ) );
                    break;

                //CheckDigit  Type
                //------------------------------------------------------------------------------------------------------
                case I2of5CheckDigit:
                case NEC2of5CheckDigit:
                    // Both 2-of-5 check digit names share the CheckDigit type.
                    cmd.append( Integer.toString( ( (CheckDigit) item.getValue( ) ).getCode( ) ) );
                    break;

                //Code11CheckDigitsRequired  Type
                //------------------------------------------------------------------------------------------------------
                case Code11CheckDigitsRequired:
                    // Writes the numeric code of the required Code 11 check digits setting.
                    cmd.append( Integer.toString( ( (Code11CheckDigitsRequired) item.getValue( ) ).getCode( ) ) );
                    break;

                //UPCAEAN13ExtendedCouponCode  Type
                //------------------------------------------------------------------------------------------------------
                case UPCAEAN13ExtendedCouponCode:
                    // Writes the numeric code of the extended coupon setting.
                    cmd.append( Integer.toString( ( (UPCAEAN13ExtendedCouponCode) item.getValue( ) ).getCode( ) ) );
                    break;

                //MSICheckCharacter  Type
                //------------------------------------------------------------------------------------------------------
                case MSICheckCharacter:
                    // Writes the numeric code of the MSI check character setting.
                    cmd.append( Integer.toString( ( (MSICheckCharacter) item.getValue( ) ).getCode( ) ) );
                    break;

                //GS1Emulation  Type
                //------------------------------------------------------------------------------------------------------
                case GS1Emulation:
                    // Writes the numeric code of the GS1 emulation mode.
                    cmd.append( Integer.toString( ( (GS1Emulation) item.getValue( ) ).getCode( ) ) );
                    break;

                //BarcodePostType  Type
                //------------------------------------------------------------------------------------------------------
                case PostalCodes2D:
                    // PostalCodes2D uses BarcodePostType from the shared barcode types package
                    // instead of one of the spc.type classes.
                    cmd.append( Integer.toString( ( (BarcodePostType) item.getValue( ) ).getCode( ) ) );
                    break;

                //AustralianPostInterpretation  Type
                //------------------------------------------------------------------------------------------------------
                case AustralianPostInterpretation:
                    // Writes the numeric code of the Australian Post interpretation setting.
                    cmd.append( Integer.toString( ( (AustralianPostInterpretation) item.getValue( ) ).getCode( ) ) );
                    break;

                //VideoReverse  Type
                //------------------------------------------------------------------------------------------------------
                case VideoReverse:
                    // Writes the numeric code of the video reverse setting.
                    cmd.append( Integer.toString( ( (VideoReverse) item.getValue( ) ).getCode( ) ) );
                    break;

                default:
                    // Names not listed above get only their command text plus this debug log; no
                    // value digits follow them.
                    ATLog.d( TAG, DEBUG, "DEBUG. getCommand() - Unknown parameter name [%s] ", name.toString( ) );
            }
        }

        // The result has one segment per entry and no trailing separator.
        return cmd.toString( );
    }

    /**
     * Builds a new list from response text; being static, it reads and changes no existing
     * instance.
     */
    public static SPCParamValueList parseParams( String aData, int aEngine ) throws ATException
    {
        // Holds the typed value for the current segment; a name with no typed branch leaves it
        // null.
        Object value = null;
        SPCParamName name;
        ResponseType  response;

        // A fresh list, returned to the caller and not shared with any other instance.
        SPCParamValueList list = new SPCParamValueList( );
        int code;

        // Null or empty input is rejected before anything is logged or split.
        if ( aData == null || aData.isEmpty( ) )
        {
            ATLog.e( TAG, "ERROR. parseParams() - Invalid parameter" );
            throw new ATException( ResultCode.InvalidParameter );
        }


        ATLog.i( TAG, INFO, "INFO. parseParams(%s, %d)", aData, aEngine );

        // String.split drops trailing empty strings, so a final ';' adds no segment, but an empty
        // segment between two separators is still handed to the name lookup.
        String[ ] items = aData.split( ";" );

        for ( String item : items )
        {
            // Cleared on each pass so a name in the default branch gets null rather than the
            // previous segment's value.
            value = null;
            try
            {
                // The name is resolved from the segment starting at offset 0; a segment it cannot
                // resolve raises ATException and is skipped without adding an entry.
                name = SPCParamName.valueOf( item, 0 );
            }
            catch(ATException ex)
            {
                continue;
            }

            // The segment's last character is read as its response type.
            response = ResponseType.valueOf(item.charAt(item.length()-1));
            // The code is the text from index 6 up to, but not including, the last character. For
            // a 9-character segment that is characters 6 and 7, so digits '12' give 12. A
            // 7-character segment leaves an empty string and throws NumberFormatException, a
            // shorter one throws StringIndexOutOfBoundsException, and neither is caught here, so
            // the whole parse stops.
            code 	 = Integer.parseInt(item.substring(6, item.length()-1));


            ATLog.d( TAG, DEBUG, "DEBUG. getCommand() - name [%s] ", name.toString( ) );

            // Each branch turns the integer code into the same value type that getCommand casts to
            // for that name.
            switch ( name )
            {
                //Boolean Type
                //------------------------------------------------------------------------------------------------------
                case CodabarStartStopCharacters:
                case Code39StartStopCharacters:
                case Code39Append:
                case Code39FullASCII:
                case Code93Append:
                case ISBT128Concatenation:
                case Code128Append:

                case UPCACheckDigit:
                case UPCANumberSystem:
                case UPCAAddenda2Digit:
                case UPCAAddenda5Digit:
                case UPCAAddendaRequired:
                case UPCAAddendaSeparator:
                case CouponGS1DataBarOutput:

                case UPCE0Expand:
                case UPCE0AddendaRequired:
                case UPCE0AddendaSeparator:
                case UPCE0CheckDigit:
                case UPCE0LeadingZero:
                case UPCE0Addenda2Digit:
                case UPCE0Addenda5Digit:
                case ConvertUPCAtoEAN13:

                case EANJAN13CheckDigit:
                case EANJAN13Addenda2Digit:
                case EANJAN13Addenda5Digit:
                case EANJAN13AddendaRequired:
                case EANJAN13AddendaSeparator:
                case ISBNTranslate:

                case EANJAN8CheckDigit:
                case EANJAN8Addenda2Digit:
                case EANJAN8Addenda5Digit:
                case EANJAN8AddendaRequired:
                case EANJAN8AddendaSeparator:

                case GS1CompositeCodes:
                case UPCEANVersion:
                case QRCodeAppend:
                case AztecAppend:
                case PlanetCodeCheckDigit:
                case PostnetCheckDigit:
                case KoreaPostCheckDigit:

                    // Only a code of exactly 1 gives true; 0, 2 or any other number gives false,
                    // which matches getCommand writing '1' or '0'.
                    value = ( code == 1 );
                    break;


                //CodabarCheckCharacter  Type
                //--------------------------------------------------------------------------------------------
                case CodabarCheckCharacter:
                    // Each enum type maps the number back through its own valueOf(int), the
                    // reverse of the getCode() used in getCommand.
                    value = CodabarCheckCharacter.valueOf( code );
                    break;

                //CodabarConcatenation  Type
                //--------------------------------------------------------------------------------------------
                case CodabarConcatenation:
                    // Maps the concatenation code back to its CodabarConcatenation value.
                    value = CodabarConcatenation.valueOf( code );
                    break;


                //Integer  Type
                //--------------------------------------------------------------------------------------------
                case CodabarMessageLengthMin:
                case CodabarMessageLengthMax:

                case Code39MessageLengthMin:
                case Code39MessageLengthMax:

                case I2of5MessageLengthMin:
                case I2of5MessageLengthMax:

                case NEC2of5MessageLengthMin:
                case NEC2of5MessageLengthMax:

                case Code93MessageLengthMin:
                case Code93MessageLengthMax:

                case Straight2of5IndustrialMessageLengthMin:
                case Straight2of5IndustrialMessageLengthMax:

                case Straight2of5IATAMessageLengthMin:
                case Straight2of5IATAMessageLengthMax:

                case Matrix2of5MessageLengthMin:
                case Matrix2of5MessageLengthMax:

                case Code11MessageLengthMin:
                case Code11MessageLengthMax:

                case Code128MessageLengthMin:
                case Code128MessageLengthMax:

                case GS1128MessageLengthMin:
                case GS1128MessageLengthMax:

                case MSIMessageLengthMin:
                case MSIMessageLengthMax:

                case GS1DataBarExpandedMessageLengthMin:
                case GS1DataBarExpandedMessageLengthMax:

                case CodablockAMessageLengthMin:
                case CodablockAMessageLengthMax:

                case CodablockFMessageLengthMin:
                case CodablockFMessageLengthMax:

                case PDF417MessageLengthMin:
                case PDF417MessageLengthMax:

                case MicroPDF417MessageLengthMin:
                case MicroPDF417MessageLengthMax:

                case GS1CompositeCodeMessageLengthMin:
                case GS1CompositeCodeMessageLengthMax:

                case QRCodeMessageLengthMin:
                case QRCodeMessageLengthMax:

                case DataMatrixMessageLengthMin:
                case DataMatrixMessageLengthMax:

                case MaxiCodeMessageLengthMin:
                case MaxiCodeMessageLengthMax:

                case AztecCodeMessageLengthMin:
                case AztecCodeMessageLengthMax:

                case HanXinCodeMessageLengthMin:
                case HanXinCodeMessageLengthMax:

                case ChinaPostMessageLengthMin:
                case ChinaPostMessageLengthMax:

                case KoreaPostMessageLengthMin:
                case KoreaPostMessageLengthMax:
                    ATLog.d( TAG, DEBUG, "DEBUG. getCommand() - code [%d] ", code );
                    // Stored as an autoboxed Integer, the type getCommand casts to for these
                    // length names.
                    value = code;
                    break;


                //Code39CheckCharacter  Type
                //--------------------------------------------------------------------------------------------
                case Code39CheckCharacter:
                    // Maps the code back to a Code39CheckCharacter value.
                    value = Code39CheckCharacter.valueOf( code );
                    break;


                //CodePages  Type
                //--------------------------------------------------------------------------------------------
                case Code39CodePage:
                case Code93CodePage:
                case Code128CodePage:

                case QRCodePage:
                case DataMatrixCodePage:
                case AztecCodePage:
                    // The six code-page names share one conversion through CodePages.
                    value = CodePages.valueOf( code );
                    break;


                //CheckDigit  Type
                //--------------------------------------------------------------------------------------------
                case I2of5CheckDigit:
                case NEC2of5CheckDigit:
                    // Both 2-of-5 check digit names share the CheckDigit conversion.
                    value = CheckDigit.valueOf( code );
                    break;


                //Code11CheckDigitsRequired  Type
                //--------------------------------------------------------------------------------------------
                case Code11CheckDigitsRequired:
                    // Maps the code back to a Code11CheckDigitsRequired value.
                    value = Code11CheckDigitsRequired.valueOf( code );
                    break;


                //UPCAEAN13ExtendedCouponCode  Type
                //--------------------------------------------------------------------------------------------
                case UPCAEAN13ExtendedCouponCode:
                    // Maps the code back to an UPCAEAN13ExtendedCouponCode value.
                    value = UPCAEAN13ExtendedCouponCode.valueOf( code );
                    break;


                //MSICheckCharacter  Type
                //--------------------------------------------------------------------------------------------
                case MSICheckCharacter:
                    // Maps the code back to an MSICheckCharacter value.
                    value = MSICheckCharacter.valueOf( code );
                    break;


                //GS1Emulation  Type
                //--------------------------------------------------------------------------------------------
                case GS1Emulation:
                    // Maps the code back to a GS1Emulation value.
                    value = GS1Emulation.valueOf( code );
                    break;


                //BarcodePostType  Type
                //--------------------------------------------------------------------------------------------
                case PostalCodes2D:
                    // Uses BarcodePostType, matching the type getCommand casts to for
                    // PostalCodes2D.
                    value = BarcodePostType.valueOf( code );
                    break;


                //AustralianPostInterpretation  Type
                //--------------------------------------------------------------------------------------------
                case AustralianPostInterpretation:
                    // Maps the code back to an AustralianPostInterpretation value.
                    value = AustralianPostInterpretation.valueOf( code );
                    break;


                //VideoReverse  Type
                //--------------------------------------------------------------------------------------------
                case VideoReverse:
                    // Maps the code back to a VideoReverse value.
                    value = VideoReverse.valueOf( code );
                    break;


                default:
                    // The value stays null here, but the entry is still added below, so the caller
                    // still sees the name and its response type.
                    ATLog.d( TAG, DEBUG, "DEBUG. getCommand() - Unknown parameter name [%s] ", name.toString( ) );
            }

            // Each resolved segment becomes one entry holding its name, typed value and response
            // type, in input order; a name repeated in the input produces repeated entries, and
            // lookups by name then return the first.
            list.add( new SPCParamValue( name, value, response ) );
        }

        // The list may be empty if no segment had a resolvable name; unlike getCommand, this
        // method does not throw in that case.
        return list;
    }

}
