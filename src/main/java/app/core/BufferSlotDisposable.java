package app.core;

/**
 * Dispose handle that empties its own buffer slot, if that slot has not already moved on.
 */
public final class BufferSlotDisposable implements DisposeHandle {
    public final BufferChannel buffer;
    public final long index;
    public final Object slotValue;
    public final SlotWaiter waiter;

    public BufferSlotDisposable(BufferChannel bufferChannel, long j, Object obj, SlotWaiter slotWaiter) {
        this.buffer = bufferChannel;
        this.index = j;
        this.slotValue = obj;
        this.waiter = slotWaiter;
    }

    @Override // app.core.DisposeHandle
    public final void dispose() {
        BufferChannel bufferChannel = this.buffer;
        synchronized (bufferChannel) {
            // An index below the head refers to a slot that is already gone, so disposing does
            // nothing.
            if (this.index >= bufferChannel.getHeadIndex()) {
                // Slots are indexed by masking with length - 1, which needs a power-of-two length;
                // for example length 8 and index 13 give slot 5.
                Object[] objArr = bufferChannel.slots;
                long j = this.index;
                // Only clear the slot if it still holds this handle
                if (objArr[((int) j) & (objArr.length - 1)] != this) {
                    return;
                }
                Helpers.setSlot(objArr, j, Helpers.EMPTY);
                bufferChannel.trimHead();
            }
        }
    }
}
