/*
 * Fluent builder contract in which each setter returns the builder for chaining, and build
 * produces a DownloadConfig rather than a DataLoaderRequest.
 */
package dataloader;

import api.ApiObject;

import app.loader.DownloadConfig;

import app.logging.interceptor.ErrorPolicy;

public interface DataLoaderRequestBuilder extends ApiObject {

    DataLoaderRequestBuilder setBaseUrl(String baseUrl);

    DataLoaderRequestBuilder setCertificateUrl(String certUrl);

    DataLoaderRequestBuilder setDomain(String domain);

    DataLoaderRequestBuilder setOptions(ErrorPolicy options);

    DataLoaderRequestBuilder setResourceName(String resourceName);

    DataLoaderRequestBuilder setTimeout(int timeoutMs);

    DownloadConfig build();

}
