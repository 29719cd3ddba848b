// Stand-in for JPush's repackaged protobuf-lite UninitializedMessageException (obfuscated as m), built on protobuf-java's unchecked one.
package com.google.protobuf.jpush;

import com.google.protobuf.UninitializedMessageException;

import java.util.Collections;

public class m extends UninitializedMessageException {

    public m() {
        super(Collections.<String>emptyList());
    }
}
