package com.ellevio.lib.atx88;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.barcode.params.SymbolStateList;
import com.ellevio.lib.module.barcode.spc.ATBarcodeSpcN36XX;
import com.ellevio.lib.module.barcode.spc.param.SPCParamName;
import com.ellevio.lib.module.barcode.spc.param.SPCParamValueList;
import com.ellevio.lib.module.barcode.ssi.ATBarcodeSsiSE4710;
import com.ellevio.lib.module.barcode.ssi.param.SSI2DParamName;
import com.ellevio.lib.module.barcode.ssi.param.SSI2DParamValueList;
import com.ellevio.lib.module.barcode.types.BarcodePostType;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.types.ModuleBarcodeType;
import com.ellevio.lib.types.ResultCode;

import org.junit.Test;

import testsupport.Wait;

public class ATBarcodeTest extends StandInReaderTestBase {

    private static final int SPC = 0x0C, SE4710 = 0x0B;

    private void connect(int module) {
        mDevice.setBarcodeModule(module);
        connect();
        mReader.getBarcode().addListener(mEvents);
    }

    private static boolean used(SymbolStateList states, BarcodeType type) {
        for (int i = 0; i < states.getCount(); i++) {
            if (states.getType(i) == type) {
                return states.getUsed(i);
            }
        }
        throw new AssertionError(type + " not reported");
    }

    @Test
    public void readsBarcodesOnTheTrigger() throws ATException {
        connect(SPC);
        mReader.setOperationMode(OperationMode.Barcode);
        mReader.setUseActionKey(true);

        mDevice.setBarcode("jABC123");
        mDevice.trigger();
        Wait.until(() -> mEvents.barcodes.size() == 1);
        mDevice.setBarcode("b4902430");
        mDevice.trigger();
        Wait.until(() -> mEvents.barcodes.size() == 2);

        assertEquals("Code128 j ABC123", mEvents.barcodes.get(0));
        assertEquals("Code39 b 4902430", mEvents.barcodes.get(1));
    }

    @Test
    public void readsTheModuleVersion() throws ATException {
        connect(SPC);
        assertEquals(ModuleBarcodeType.AT2DN368X, mReader.getBarcode().getType());
        assertEquals("N3680 1.0", mReader.getBarcode().getVersion());
    }

    @Test
    public void setsAndReadsSymbologyStatesOfAnSpcModule() throws ATException {
        connect(SPC);
        BarcodeType[] all = BarcodeType.values();
        mReader.getBarcode().setSymbolState(all, true);
        SymbolStateList states = new SymbolStateList();
        states.add(BarcodeType.CouponCode, true);
        states.add(BarcodeType.Code39, false);
        mReader.getBarcode().setSymbolState(states);

        SymbolStateList read = mReader.getBarcode().getSymbolState(all);
        assertFalse(used(read, BarcodeType.Code39));
        assertTrue(used(read, BarcodeType.Code128));
        assertEquals("0", mDevice.getBarcodeParam("C39ENA"));
    }

    @Test
    public void setsAndReadsSymbologyStatesOfAnSsiModule() throws ATException {
        connect(SE4710);
        assertEquals(ModuleBarcodeType.AT2DSE4710, mReader.getBarcode().getType());
        BarcodeType[] types = { BarcodeType.QRCode, BarcodeType.Code128, BarcodeType.HanXin };
        mReader.getBarcode().setSymbolState(types, new boolean[] { true, false, true });

        SymbolStateList read = mReader.getBarcode().getSymbolState(types);
        assertTrue(used(read, BarcodeType.QRCode));
        assertFalse(used(read, BarcodeType.Code128));
        assertTrue(used(read, BarcodeType.HanXin));
        assertEquals("01", mDevice.getBarcodeParam("F025"));
    }

    @Test
    public void setsAndReadsParametersByNameOfAnSpcModule() throws ATException {
        connect(SPC);
        ATBarcodeSpcN36XX barcode = (ATBarcodeSpcN36XX) mReader.getBarcode();
        barcode.setParam(SPCParamName.Code39Append, true);
        barcode.setParam(SPCParamName.Code39MessageLengthMin, 4);

        assertEquals(true, barcode.getParam(SPCParamName.Code39Append));
        assertEquals(4, barcode.getParam(SPCParamName.Code39MessageLengthMin));
        assertEquals("4", mDevice.getBarcodeParam("C39MIN"));
    }

    @Test
    public void setsAndReadsParametersByNameOfAnSsiModule() throws ATException {
        connect(SE4710);
        ATBarcodeSsiSE4710 barcode = (ATBarcodeSsiSE4710) mReader.getBarcode();
        barcode.setParam(SSI2DParamName.Code32_Prefix, true);
        barcode.setParam(SSI2DParamName.Set_Length_1_Code39, 6);

        assertEquals(true, barcode.getParam(SSI2DParamName.Code32_Prefix));
        assertEquals(6, barcode.getParam(SSI2DParamName.Set_Length_1_Code39));
        assertEquals("06", mDevice.getBarcodeParam("12"));
    }

    @Test
    public void postalStateWhereTheModuleHasIt() throws ATException {
        connect(SPC);
        assertTrue(mReader.getBarcode().isSuportSelPost());
        mReader.getBarcode().setSymbolPostState(BarcodePostType.JapanPostal);
        assertEquals(BarcodePostType.JapanPostal, mReader.getBarcode().getSymbolPostState());
    }

    @Test
    public void postalStateIsNotSupportedByAnSsiModule() {
        connect(SE4710);
        try {
            mReader.getBarcode().setSymbolPostState(BarcodePostType.JapanPostal);
            fail("SSI has no postal state");
        } catch (ATException e) {
            assertEquals(ResultCode.NotSupported, e.getCode());
        }
    }

    @Test
    public void parsesRepliesOfSeveralNamesAndSkipsUnknownOnes() throws ATException {
        SPCParamValueList spc = SPCParamValueList.parseParams("C39APP1\u0006;ZZZZZZ1\u0006;C39MIN12\u0006", 0);
        assertEquals(2, spc.getCount());
        assertEquals(SPCParamName.Code39MessageLengthMin, spc.get(1).getName());
        assertEquals(12, spc.get(1).getValue());

        SSI2DParamValueList ssi = SSI2DParamValueList.parseParams(new byte[] { (byte) 0xE7, 0x01, 0x7F, 0x12, 0x08 }, 0);
        assertEquals(2, ssi.getCount());
        assertEquals(true, ssi.get(0).getValue());
        assertEquals(SSI2DParamName.Set_Length_1_Code39, ssi.get(1).getName());
        assertEquals(8, ssi.get(1).getValue());
    }
}
