package com.ellevio.lib.module.rfid.uhf;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.module.rfid.uhf.event.ATRfidUhfEventManager;
import com.ellevio.lib.module.rfid.uhf.event.IATRfidUhfEventListener;
import com.ellevio.lib.module.rfid.uhf.module.ATModuleRfidUhf;
import com.ellevio.lib.module.rfid.uhf.params.EpcMaskParam;
import com.ellevio.lib.module.rfid.uhf.params.FreqTableList;
import com.ellevio.lib.module.rfid.uhf.params.Lock6bParam;
import com.ellevio.lib.module.rfid.uhf.params.Lock6cParam;
import com.ellevio.lib.module.rfid.uhf.params.Mask6cPattern;
import com.ellevio.lib.module.rfid.uhf.params.PermaLock6cParam;
import com.ellevio.lib.module.rfid.uhf.params.PowerRange;
import com.ellevio.lib.module.rfid.uhf.params.SelectMask6cParam;
import com.ellevio.lib.module.rfid.uhf.types.AlgorithmType;
import com.ellevio.lib.module.rfid.uhf.types.BankType;
import com.ellevio.lib.module.rfid.uhf.types.GlobalBandType;
import com.ellevio.lib.module.rfid.uhf.types.Mask6cAction;
import com.ellevio.lib.module.rfid.uhf.types.Mask6cTarget;
import com.ellevio.lib.module.rfid.uhf.types.SelectFlag;
import com.ellevio.lib.module.rfid.uhf.types.SessionFlag;
import com.ellevio.lib.module.rfid.uhf.types.SessionTarget;
import com.ellevio.lib.types.ModuleRfidUhfType;
import com.ellevio.lib.types.ResultCode;

/**
 * Abstract UHF front end. It owns a listener manager from construction and forwards raw reader
 * events to mModule once a subclass assigns it.
 */
public abstract class ATRfidUhf {

    protected String TAG = ATRfidUhf.class.getSimpleName();

    protected static final int INFO = 6;

    protected IReader mReader;

    /**
     * Each ATRfidUhf has its own manager, so events are delivered only to listeners registered on
     * that instance.
     */
    protected ATRfidUhfEventManager mListeners;

    protected ATModuleRfidUhf mModule = null;

    /**
     * @brief Constructor
     * @param reader reader instance
     */
    public ATRfidUhf(IReader reader) {
        mReader = reader;
        // The manager is created eagerly so add, remove and clear work before any module exists.
        mListeners = new ATRfidUhfEventManager();
    }

    /**
     * @brief Destroy the instance
     */
    public void destroy() {
        // This drops the manager's listener list and nothing recreates it, so the instance should
        // not take listeners after destroy.
        mListeners.destroy();
    }

    /**
     * @brief Get RFID UHF type
     * @return The type of UHF RIFD
     */
    public ModuleRfidUhfType getType() {
        // When no module is set the type is None, not an exception.
        return mModule == null ? ModuleRfidUhfType.None : mModule.getType();
    }

    /**
     * @brief Add an event listener instance
     * @param listener The listener instance for an event listener
     */
    public void addListener(IATRfidUhfEventListener listener) {
        // Duplicates are kept. Only the most recently added listener receives events.
        mListeners.addListener(listener);
    }

    /**
     * @brief Remove an event listener instance
     * @param listener The listener instance for an event listener
     */
    public void removeListener(IATRfidUhfEventListener listener) {
        // Only the first matching entry is removed, so a listener added twice remains registered
        // once.
        mListeners.removeListener(listener);
    }

    /**
     * @brief Clear all an event listener instance
     */
    public void clearListener() {
        // Once the list is empty, events are dropped when they are generated.
        mListeners.clear();

    }

    /**
     * @brief Initialize uhf rfid module instance by using reader model information
     * @return true : Initialization success, false : Initialization failed
     */
    public abstract boolean initMoudle();

    /**
     * @brief Process raw data from Reader implementation
     * @param event Event code
     * @param data Event data
     */
    public void PumpEvent(int event, byte[] data) {
        // Events that arrive before a module is set are discarded silently, not queued for later.
        if ( mModule == null ) {
            return;
        }

        // The module owns decoding; this class only routes the raw data.
        mModule.PumpEvent(event, data);
    }

    /**
     * @brief Read a tag in 6B mode (Inventory ID ISO 18000-6B tags)
     * @return Result Code
     */
    public abstract ResultCode inventory6b();

    /**
     * @brief Read a tag in 6C mode (Inventory ID ISO 18000-6C tags)
     * @return Result Code
     */
    public abstract ResultCode inventory6c();

    /**
     * @brief Read the memory of ISO18000-6B tags
     * @param address start word address to read (1 word = 1 byte = 2 HexCharacters)
     * @param length length in words to read
     * @param tag ISO18000-6B tag data
     * @return Result Code
     */
    public abstract ResultCode readMemory6b(int address, int length, String tag);

    /**
     * @brief Write the memory of ISO18000-6B tags
     * @param address start word address to write (1 word = 1 byte = 2 HexCharacters)
     * @param data data to write
     * @param tag ISO18000-6B tag data
     * @return Result Code
     */
    public abstract ResultCode writememory6b(int address, String data, String tag);

    /**
     * @brief Lock the memory of ISO18000-6B tags
     * @param lock lock data
     * @param tag  ISO18000-6B tag data
     * @return Result Code
     */
    public abstract ResultCode lock6b(Lock6bParam lock, String tag);

    /**
     * @brief Read the memory of ISO18000-6C tags
     * @param bank Memory Bank to read
     * @param address start word address to read (1 word = 2 bytes = 4 HexCharacters)
     * @param length length in words to read
     * @param epc ISO18000-6C tag data
     * @return Result Code
     */
    public abstract ResultCode readMemory6c(BankType bank, int address, int length, String epc);

    /**
     * @brief Write the memory of ISO18000-6C tags
     * @param bank Memory Bank to write
     * @param address start word address to write (1 word = 2 bytes = 4 HexCharacters)
     * @param data data to write
     * @param epc ISO18000-6C tag data
     * @return Result Code
     */
    public abstract ResultCode writeMemory6c(BankType bank, int address, String data, String epc);

    /**
     * @brief Kill ISO18000-6C tags
     * @param epc ISO18000-6C tag data
     * @return Result Code
     */
    public abstract ResultCode kill6c(String epc);

    /**
     * @brief Lock the memory of ISO18000-6C tags
     * @param lock lock data
     * @param epc  ISO18000-6C tag data
     * @return Result Code
     */
    public abstract ResultCode lock6c(Lock6cParam lock, String epc);

    /**
     * @brief Permanent Lock the memory of ISO18000-6C tags
     * @param lock lock data
     * @param epc  ISO18000-6C tag data
     * @return Result Code
     */
    public abstract ResultCode permaLock6c(PermaLock6cParam lock, String epc);

    /**
     * @brief Stop requests from processing
     * @return Result Code
     */
    public abstract ResultCode stop();

    /**
     * @brief Get Global Band
     * @return Global Band
     */
    public abstract GlobalBandType getGlobalBand() throws ATException;

    /**
     * @brief Set Global Band
     * @param band Global Band
     */
    public abstract void setGlobalBand(GlobalBandType band) throws ATException;

    /**
     * @brief Get Frequency Table
     * @return Frequency Table List
     */
    public abstract FreqTableList getFreqTable() throws ATException;

    /**
     * @brief Set Frequency Table
     * @param table Frequency Table List
     */
    public abstract void setFreqTable(FreqTableList table) throws ATException;

    /**
     * @brief Get Power
     * @return Power
     */
    public abstract int getPower() throws ATException;

    /**
     * @brief Set Power
     * @param power Power
     */
    public abstract void setPower(int power) throws ATException;

    /**
     * @brief Get Power Range
     * @return Power Range
     */
    public abstract PowerRange getPowerRange() throws ATException;

    /**
     * @brief Get Continuous Mode
     * @return Continuous Mode
     */
    public abstract boolean getContinuousMode() throws ATException;

    /**
     * @brief Set Continuous Mode
     * @param mode Continuous Mode
     */
    public abstract void setContinuousMode(boolean mode) throws ATException;

    /**
     * @brief Get Report Mode
     * @return Report Mode
     */
    public abstract boolean getReportMode() throws ATException;

    /**
     * @brief Set Report Mode
     * @param mode Report Mode
     */
    public abstract void setReportMode(boolean mode) throws ATException;

    /**
     * @brief Get Report Rssi
     * @return Report Rssi
     */
    public abstract boolean getReportRssi() throws ATException;

    /**
     * @brief Set Report Rssi
     * @param rssi Report Rssi
     */
    public abstract void setReportRssi(boolean rssi) throws ATException;

    /**
     * @brief Get Current Link Profile
     * @return Current Link Profile
     */
    public abstract int getCurrentLinkProfile() throws ATException;

    /**
     * @brief Set Current Link Profile
     * @param profile Current Link Profile
     */
    public abstract void setCurrentLinkProfile(int profile) throws ATException;

    /**
     * @brief Get Default Link Profile
     * @return Default Link Profile
     */
    public abstract int getDefaultLinkProfile() throws ATException;

    /**
     * @brief Set Default Link Profile
     * @param profile Default Link Profile
     */
    public abstract void setDefaultLinkProfile(int profile) throws ATException;

    /**
     * @brief Get Inventory Time
     * @return Inventory Time
     */
    public abstract int getInventoryTime() throws ATException;

    /**
     * @brief Set Inventory Time
     * @param time Inventory Time
     */
    public abstract void setInventoryTime(int time) throws ATException;

    /**
     * @brief Get Idle Time
     * @return Idle Time
     */
    public abstract int getIdleTime() throws ATException;

    /**
     * @brief Set Idle Time
     * @param time Idle Time
     */
    public abstract void setIdleTime(int time) throws ATException;

    /**
     * @brief Get Same Tag Report Time
     * @return Same Tag Report Time
     */
    public abstract int getSameTagReportTime() throws ATException;

    /**
     * @brief Set Same Tag Report Time
     * @param time Same Tag Report Time
     */
    public abstract void setSameTagReportTime(int time) throws ATException;

    /**
     * @brief Get Operation Time
     * @return Operation Time
     */
    public abstract int getOperationTime() throws ATException;

    /**
     * @brief Set Operation Time
     * @param time Operation Time
     */
    public abstract void setOperationTime(int time) throws ATException;

    /**
     * @brief Get Limit Tag Count
     * @return Limit Tag Count
     */
    public abstract int getLimitTagCount() throws ATException;

    /**
     * @brief Set Limit Tag Count
     * @param count Limit Tag Count
     */
    public abstract void setLimitTagCount(int count) throws ATException;

    /**
     * @brief Get Session Target
     * @return Session Target
     */
    public abstract SessionTarget getSessionTarget() throws ATException;

    /**
     * @brief Set Session Target
     * @param target Session Target
     */
    public abstract void setSessionTarget(SessionTarget target) throws ATException;

    /**
     * @brief Get Session Flag
     * @return Session Flag
     */
    public abstract SessionFlag getSessionFlag() throws ATException;

    /**
     * @brief Set Session Flag
     * @param flag Session Flag
     */
    public abstract void setSessionFlag(SessionFlag flag) throws ATException;

    /**
     * @brief Get Select Flag
     * @return Select Flag
     */
    public abstract SelectFlag getSelectFlag() throws ATException;

    /**
     * @brief Set Select Flag
     * @param flag Select Flag
     */
    public abstract void setSelectFlag(SelectFlag flag) throws ATException;

    /**
     * @brief Get EPC Mask Match Mode
     * @return EPC Mask Match Mode
     */
    public abstract boolean getEpcMaskMatchMode() throws ATException;

    /**
     * @brief Set EPC Mask Match Mode
     * @param mode EPC Mask Match Mode
     */
    public abstract void setEpcMaskMatchMode(boolean mode) throws ATException;

    /**
     * @brief Get EPC Mask Count
     * @return EPC Mask Count
     */
    public abstract int getEpcMaskCount() throws ATException;

    /**
     * @brief Add EPC Mask
     * @param mask Epc Mask
     */
    public abstract void addEpcMask(EpcMaskParam mask) throws ATException;

    /**
     * @brief Get EPC Mask
     * @param index Mask index
     * @return EPC Mask
     */
    public abstract EpcMaskParam getEpcMask(int index) throws ATException;

    /**
     * @brief Clear EPC Mask list
     */
    public abstract void clearEpcMask() throws ATException;

    /**
     * @brief Get Access Password
     * @return Access Password
     */
    public abstract String getAccessPassword() throws ATException;

    /**
     * @brief Set Access Password
     * @param password Access Password
     */
    public abstract void setAccessPassword(String password) throws ATException;

    /**
     * @brief Get Read TID Length
     * @return Read TID Length
     */
    public abstract int getReadTidLength() throws ATException;

    /**
     * @brief Set Read TID Length
     * @param length Read TID Length
     */
    public abstract void setReadTidLength(int length) throws ATException;

    /**
     * @brief Get Algorithm Type
     * @return Algorithm Type
     */
    public abstract AlgorithmType getAlgorithmType() throws ATException;

    /**
     * @brief Set Algorithm Type
     * @param type Algorithm Type
     */
    public abstract void setAlgorithmType(AlgorithmType type) throws ATException;

    /**
     * @brief Get Start Q
     * @return Start Q
     */
    public abstract int getStartQ() throws ATException;

    /**
     * @brief Set Start Q
     * @param q Start Q
     */
    public abstract void setStartQ(int q) throws ATException;

    /**
     * @brief Get Min Q
     * @return Min Q
     */
    public abstract int getMinQ() throws ATException;

    /**
     * @brief Set Max Q
     * @param q Max Q
     */
    public abstract void setMaxQ(int q) throws ATException;

    /**
     * @brief Get Max Q
     * @return Max Q
     */
    public abstract int getMaxQ() throws ATException;

    /**
     * @brief Set Min Q
     * @param q Min Q
     */
    public abstract void setMinQ(int q) throws ATException;

    /**
     * @brief Get Select Mask 6C
     * @param index Select index
     * @return Select Mask 6C
     */
    public abstract SelectMask6cParam getSelectMask6c(int index) throws ATException;

    /**
     * @brief Get Select Mask 6C Enabled
     * @param index Select index
     * @return Select Mask 6C Enabled
     */
    public abstract boolean getSelectMask6cEnabled(int index) throws ATException;

    /**
     * @brief Set Select Mask 6C Enabled
     * @param index Select index
     * @param enabled Select Mask 6C Enabled
     */
    public abstract void setSelectMask6cEnabled(int index, boolean enabled) throws ATException;

    /**
     * @brief Get Select Mask 6C Target
     * @param index Select index
     * @return Select Mask 6C Target
     */
    public abstract Mask6cTarget getSelectMask6cTarget(int index) throws ATException;

    /**
     * @brief Set Select Mask 6C Target
     * @param index Select index
     * @param target Select Mask 6C Target
     */
    public abstract void setSelectMask6cTarget(int index, Mask6cTarget target) throws ATException;

    /**
     * @brief Get Select Mask 6C Action
     * @param index Select index
     * @return Select Mask 6C Action
     */
    public abstract Mask6cAction getSelectMask6cAction(int index) throws ATException;

    /**
     * @brief Set Select Mask 6C Action
     * @param index Select index
     * @param action Select Mask 6C Action
     */
    public abstract void setSelectMask6cAction(int index, Mask6cAction action) throws ATException;

    /**
     * @brief Get Select Mask 6C Bank
     * @param index Select index
     * @return Select Mask 6C Bank
     */
    public abstract BankType getSelectMask6cBank(int index) throws ATException;

    /**
     * @brief Set Select Mask 6C Bank
     * @param index Select index
     * @param bank Select Mask 6C Bank
     */
    public abstract void setSelectMask6cBank(int index, BankType bank) throws ATException;

    /**
     * @brief Get Select Mask 6C Offset
     * @param index Select index
     * @return Select Mask 6C Offset
     */
    public abstract int getSelectMask6cOffset(int index) throws ATException;

    /**
     * @brief Set Select Mask 6C Offset
     * @param index Select index
     * @param offset Select Mask 6C Offset
     */
    public abstract void setSelectMask6cOffset(int index, int offset) throws ATException;

    /**
     * @brief Get Select Mask 6C Pattern
     * @param index Select index
     * @return Select Mask 6C Pattern
     */
    public abstract Mask6cPattern getSelectMask6cPattern(int index) throws ATException;

    /**
     * @brief Set Select Mask 6C Pattern
     * @param index Select index
     * @param pattern Select Mask 6C Pattern
     */
    public abstract void setSelectMask6cPattern(int index, Mask6cPattern pattern) throws ATException;

    /**
     * @brief Set Select Mask 6C
     * @param index Select index
     * @param mask Select Mask 6C
     */
    public abstract void setSelectMask6c(int index, SelectMask6cParam mask) throws ATException;

    /**
     * @brief Get Version
     * @return Version
     */
    public abstract String getVersion() throws ATException;


}
