/*
 * Maps an ActionType request to the ActionState value that represents it, through one static
 * switch; Inventory, ReadMemory and WriteMemory map to their 6c states, StartDecode maps to
 * Decoding, and the stored-tag actions map to the stored-data states.
 */
package com.ellevio.lib.util;

import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ActionType;
import com.ellevio.lib.util.diagnotics.ATLog;

public class ActionUtil {

	// Static Variables
	private static final String TAG = ActionUtil.class.getSimpleName();
	
	// Static Methods
	public static ActionState getAction(ActionType action) {

		// Stop is the starting value, so the result is Stop unless a case below matches.
		ActionState type = ActionState.Stop;

		// A null action throws NullPointerException here, before any case runs.
		switch (action) {
		case InventoryAndDecode:
			type = ActionState.InventoryAndDecode;
			break;
		case Inventory:
			type = ActionState.Inventory6c;
			break;
		case ReadMemory:
			type = ActionState.ReadMemory6c;
			break;
		case WriteMemory:
			type = ActionState.WriteMemory6c;
			break;
		case Lock:
			type = ActionState.Lock;
			break;
		case PermaLock:
			type = ActionState.PermaLock;
			break;
		case Kill:
			type = ActionState.Kill;
			break;
		case BlockWrite:
			type = ActionState.BlockWrite;
			break;
		case BlockErase:
			type = ActionState.BlockErase;
			break;
		case StartDecode:
			type = ActionState.Decoding;
			break;
		case LoadStoredTag:
			type = ActionState.LoadStoredData;
			break;
		case SaveStoredTag:
			type = ActionState.SaveStoredData;
			break;
		case RemoveAllStoredTag:
			type = ActionState.RemoveAllStoredData;
			break;

		case DefaultParameter:
			type = ActionState.DefaultParameter;
			break;

		case Stop:
			type = ActionState.Stop;
			break;
			
		// Any ActionType constant not listed above is logged and treated as Stop rather than
		// throwing.
		default:
			ATLog.e(TAG, "ERROR. getAction(%s) - Failed to unknown action type", action);
			type = ActionState.Stop;
		}

		return type;
	}
}
