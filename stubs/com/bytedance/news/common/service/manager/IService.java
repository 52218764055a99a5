// Stand-in for the service registry of the settings framework (outside SDK): marks a service interface.
package com.bytedance.news.common.service.manager;

public interface IService {
}
