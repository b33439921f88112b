package app.core;

public final class SetComposingRegionCommand implements TextEditCommand {
    public final int start;
    public final int end;

    public SetComposingRegionCommand(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final void apply(TextEditBuffer buffer) {
        // Any existing composition is cleared first, so a range that clamps to empty leaves no
        // composition at all rather than the old one.
        boolean was = buffer.compositionStart != -1;
        TextGapBuffer fullText = buffer.text;
        if (was) {
            buffer.compositionStart = -1;
            buffer.compositionEnd = -1;
        }
        // Both ends are clamped to the text and may arrive reversed. For example, start 5 and end
        // 2 on a text of length 4 become 4 and 2, so 2 to 4 is composed.
        int it = DelayUtils.coerceIn(start, 0, fullText.length());
        int it2 = DelayUtils.coerceIn(end, 0, fullText.length());
        if (it == it2) {
            return;
        }
        if (it < it2) {
            buffer.setComposition(it, it2);
        } else {
            buffer.setComposition(it2, it);
        }
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder().append("SetComposingRegionCommand(start=").append(this.start).append(", end=");
        return StringBuilderUtils.appendClosing(append, this.end, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetComposingRegionCommand)) {
            return false;
        }
        SetComposingRegionCommand newCommand = (SetComposingRegionCommand) obj;
        return this.start == newCommand.start && this.end == newCommand.end;
    }

    @Override
    public final int hashCode() {
        return this.end + (this.start * 31);
    }
}
