// Stand-in for the Microsoft Live SDK (not served by any registry): how an upload treats an existing file.
package com.microsoft.live;

public enum OverwriteOption {
    Overwrite
}
