/*
 * Passes text-input calls from the platform's input method on to a RecordingInputConnection held
 * in delegate, and keeps answering safely after that delegate is gone. closeConnection closes the
 * delegate, sets the field to null and hands this wrapper to the onConnectionClosed callback.
 * While delegate stays null, each forwarding method returns a neutral result (false, 0 or null)
 * instead of throwing, so calls that arrive after close are simply refused. getHandler and
 * reportFullscreenMode never reach the delegate at all.
 */
package androidx.compose.ui.text.input;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.compose.foundation.text.input.internal.RecordingInputConnection;

import com.melrovel.app.map.MatchMapKt$$ExternalSyntheticLambda4;

public class NullableInputConnectionWrapperApi25 implements InputConnection {
    /**
     * Invoked with this wrapper right after a live delegate has been closed and cleared; it is not
     * invoked when closeConnection finds delegate already null.
     */
    public final MatchMapKt$$ExternalSyntheticLambda4 onConnectionClosed;
    /**
     * Null means closed: every forwarding method checks this field first and falls back to a
     * default, so clearing it is enough to cut the input method off from the editor.
     */
    public RecordingInputConnection delegate;

    public NullableInputConnectionWrapperApi25(RecordingInputConnection delegate, MatchMapKt$$ExternalSyntheticLambda4 onConnectionClosed) {
        super();
        this.onConnectionClosed = onConnectionClosed;
        this.delegate = delegate;
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean beginBatchEdit() {
        // Reading the field once into a local makes the null check and the call use the same
        // reference, even if the field is cleared between them; the other forwarding methods
        // follow the same pattern.
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.beginBatchEdit();
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean clearMetaKeyStates(int states) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.clearMetaKeyStates(states);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final void closeConnection() {
        RecordingInputConnection delegate = this.delegate;
        // With no delegate the whole method does nothing, so a repeated close neither closes
        // anything twice nor fires the callback again.
        if(delegate != null) {
            if(delegate != null) {
                // The delegate is closed first and the field cleared next, so by the time the
                // callback runs this wrapper already answers every call with its default.
                delegate.closeConnection();
                this.delegate = null;
            }
            this.onConnectionClosed.invoke(this);
            return;
        }
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean commitCompletion(CompletionInfo text) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.commitCompletion(text);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.commitContent(inputContentInfo, flags, opts);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean commitCorrection(CorrectionInfo correctionInfo) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.commitCorrection(correctionInfo);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.commitText(text, newCursorPosition);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean endBatchEdit() {
        RecordingInputConnection delegate = this.delegate;
        // The delegate's endBatchEditInternal does the work here rather than its endBatchEdit;
        // with no delegate the result is false, the same as beginBatchEdit.
        return delegate == null ? false : delegate.endBatchEditInternal();
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean finishComposingText() {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.finishComposingText();
    }

    @Override  // android.view.inputmethod.InputConnection
    public final int getCursorCapsMode(int reqModes) {
        RecordingInputConnection delegate = this.delegate;
        // With no delegate 0 is returned, so none of the requested caps-mode bits are reported as
        // set.
        return delegate == null ? 0 : delegate.getCursorCapsMode(reqModes);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        RecordingInputConnection delegate = this.delegate;
        // Null is the platform's answer for text that cannot be retrieved; the three text getters
        // below use null in the same way once closed.
        return delegate == null ? null : delegate.getExtractedText(request, flags);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final Handler getHandler() {
        // Always null, whether or not a delegate is set; the delegate's own handler is never
        // exposed through this wrapper.
        return null;
    }

    @Override  // android.view.inputmethod.InputConnection
    public final CharSequence getSelectedText(int flags) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? null : delegate.getSelectedText(flags);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final CharSequence getTextAfterCursor(int length, int flags) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? null : delegate.getTextAfterCursor(length, flags);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final CharSequence getTextBeforeCursor(int length, int flags) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? null : delegate.getTextBeforeCursor(length, flags);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean performContextMenuAction(int id) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.performContextMenuAction(id);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean performEditorAction(int editorAction) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.performEditorAction(editorAction);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean performPrivateCommand(String action, Bundle data) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.performPrivateCommand(action, data);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean reportFullscreenMode(boolean enabled) {
        // Always false without consulting the delegate, whether the connection is open or closed.
        return false;
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean requestCursorUpdates(int cursorUpdateMode) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.requestCursorUpdates(cursorUpdateMode);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean sendKeyEvent(KeyEvent event) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.sendKeyEvent(event);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean setComposingRegion(int start, int end) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.setComposingRegion(start, end);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.setComposingText(text, newCursorPosition);
    }

    @Override  // android.view.inputmethod.InputConnection
    public final boolean setSelection(int start, int end) {
        RecordingInputConnection delegate = this.delegate;
        return delegate == null ? false : delegate.setSelection(start, end);
    }
}
