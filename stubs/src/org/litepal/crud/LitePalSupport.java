/*
 * Stand-in for LitePal's entity base class (org.litepal.crud.LitePalSupport): save() stores the entity
 * as a new row of its table (see org.litepal.LitePal).
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    public boolean save() {
        return LitePal.insert(this) != -1;
    }
}
