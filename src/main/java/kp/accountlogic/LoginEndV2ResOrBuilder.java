/*
 * Read-only view of the login-end reply, shared by the built message and its builder: header,
 * creation time, token, staff, department, port, authority, device name and uuid.
 */
package kp.accountlogic;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import kp.corporation.Authority;
import kp.corporation.AuthorityOrBuilder;
import kp.corporation.Department;
import kp.corporation.DepartmentOrBuilder;
import kp.corporation.Staff;
import kp.corporation.StaffOrBuilder;
import kp.port.Port;
import kp.port.PortOrBuilder;
import kp.util.ResponseHeader;
import kp.util.ResponseHeaderOrBuilder;

public interface LoginEndV2ResOrBuilder extends
    MessageOrBuilder {

  /**
   * For message fields, the has methods tell an unset field apart from the default instance that
   * the matching get method returns.
   */
  boolean hasHeader();

  ResponseHeader getHeader();

  ResponseHeaderOrBuilder getHeaderOrBuilder();

  long getCreateTime();

  /**
   * Each string field has both a decoded String accessor and a raw UTF-8 ByteString accessor.
   */
  String getToken();

  ByteString
      getTokenBytes();

  boolean hasStaff();

  Staff getStaff();

  StaffOrBuilder getStaffOrBuilder();

  boolean hasDepartment();

  Department getDepartment();

  DepartmentOrBuilder getDepartmentOrBuilder();

  boolean hasPort();

  Port getPort();

  PortOrBuilder getPortOrBuilder();

  boolean hasAuthority();

  Authority getAuthority();

  AuthorityOrBuilder getAuthorityOrBuilder();

  String getDeviceName();

  ByteString
      getDeviceNameBytes();

  String getUuid();

  ByteString
      getUuidBytes();
}
