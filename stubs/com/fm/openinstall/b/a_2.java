// Stand-in for the OpenInstall SDK's install listener (obfuscated name).
package com.fm.openinstall.b;

public interface a_2 {
    void a(com.fm.openinstall.c.a_2 appData);
}
