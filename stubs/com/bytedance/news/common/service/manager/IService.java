// Stand-in for the service-manager SDK: the marker interface of services looked up by type.
package com.bytedance.news.common.service.manager;

public interface IService {
}
