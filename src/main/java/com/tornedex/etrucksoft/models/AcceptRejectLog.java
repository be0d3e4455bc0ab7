/*
 * Holds one accept or reject entry with its timestamp, reason and status, all plain strings
 * exposed both as public fields and bean accessors, and is Serializable for Java serialization.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class AcceptRejectLog implements Serializable {

public String LogDateTime;

public String Reason;

public String Status;

public String getLogDateTime ()
{
return LogDateTime;
}

public void setLogDateTime (String LogDateTime)
{
this.LogDateTime = LogDateTime;
}

public String getReason ()
{
return Reason;
}

public void setReason (String Reason)
{
this.Reason = Reason;
}

public String getStatus ()
{
return Status;
}

public void setStatus (String Status)
{
this.Status = Status;
}

}
