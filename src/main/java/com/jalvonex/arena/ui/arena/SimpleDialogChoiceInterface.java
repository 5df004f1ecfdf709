package com.jalvonex.arena.ui.arena;

import com.jalvonex.arena.dialogfragment.RecoveryQuesationDialogFragment;

/**
 * 对话框选项回调 chooseEvent(int position, int type)，与 RecoveryQuesationInterface 相同
 */
public interface SimpleDialogChoiceInterface extends RecoveryQuesationDialogFragment.RecoveryQuesationInterface {
}
