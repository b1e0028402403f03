/*
 * Identifies a cached dictionary by data source name, role ID, item key and where clause, and
 * reads the DSN and role from the environment when it is built.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.dev.common.IEnv;

class DicCacheKey
{
  final String dsn;
  final int roleID;
  final String itemKey;
  final String whereClause;

  DicCacheKey(IEnv env, String itemKey, String whereClause)
  {
    this.dsn = env.getDSN();
    this.roleID = env.getRoleID();
    this.itemKey = itemKey;
    this.whereClause = whereClause;
  }

  /**
   * Matches when the DSN, role ID and item key are all equal; the item key comparison is
   * case-sensitive.
   */
  boolean equals(IEnv env, String itemKey, String whereClause)
  {
    if ((this.dsn.equals(env.getDSN())) && (this.roleID == env.getRoleID()) && 
        (this.itemKey.equals(itemKey)))
    {
      return true;
    }

    return false;
  }
}
