// Stand-in for the business SDK's anti-cheat record (com.daltedex.business.anticheat.UploadInfo): the messages
// of one record, cached as a serialised file and uploaded as JSON.
package com.daltedex.business.anticheat;

import java.io.Serializable;
import java.util.List;

public class UploadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> mes;
}
