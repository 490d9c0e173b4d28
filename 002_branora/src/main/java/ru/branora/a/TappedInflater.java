package ru.branora.a;

import java.util.zip.Inflater;

public class TappedInflater extends Inflater {

    c$d sink;

    public TappedInflater(c$d sink) {
        super(false);
        this.sink = sink;
    }

    @Override
    public void setInput(byte[] b, int off, int len) {
        sink.n(b, off, len);
        super.setInput(b, off, len);
    }
}
