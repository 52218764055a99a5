// Stand-in for the APM service API (outside SDK): a monitoring widget handed to the APM start.
package com.bytedance.services.apm.api;

public interface IWidget {
}
