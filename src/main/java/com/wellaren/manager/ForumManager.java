/*
 * Talks to each configured forum over HTTP and keeps the module objects current. Each public call
 * maps to one path. request builds the URL from the module's prefix and that path, sends the
 * parameters as a query or a form body, and parses the JSON reply into a ServiceResult. login,
 * loadConfig and logout also write their outcome onto the shared ForumModule that screens read.
 */
package com.wellaren.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaren.data.model.Config;
import com.wellaren.data.model.ForumMessage;
import com.wellaren.data.model.ForumModule;
import com.wellaren.util.ErrorLogger;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** One HTTP request to the module's forum a call, off the main thread; a CookieManager keeps the session. */
public class ForumManager {

	private final Config config;

	public ForumManager(Config config) {
		this.config = config;
		// The cookie handler is process-wide, so the session cookie from login goes with every
		// later HttpURLConnection request.
		CookieHandler.setDefault(new CookieManager());
	}

	public ForumModule getModule(Long moduleId) {
		for (ForumModule module : config.forumModules) {
			// Long ids are compared with equals, since boxed values may be different objects.
			if (module.id.equals(moduleId)) {
				return module;
			}
		}
		return null;
	}

	public ServiceResult<ForumModule.ForumConfig> loadConfig(Long moduleId) {
		ServiceResult<ForumModule.ForumConfig> result = request(moduleId, false, "config", ForumModule.ForumConfig.class);
		if (result.success) {
			getModule(moduleId).config = result.data;
		}
		return result;
	}

	public ServiceResult<ForumModule.User> login(Long moduleId, String user, String password) {
		ServiceResult<ForumModule.User> result = request(moduleId, true, "login", ForumModule.User.class,
				"user", user, "password", password);
		if (result.success) {
			getModule(moduleId).user = result.data;
		}
		return result;
	}

	public ServiceResult<Object> logout(Long moduleId) {
		// The user is cleared before the request, so the module reads as signed out whatever the
		// forum answers.
		getModule(moduleId).user = null;
		return request(moduleId, true, "logout", Object.class);
	}

	public ServiceResult<List<ForumMessage>> getMessages(Long moduleId, String boxId, int page, int pageSize) {
		return request(moduleId, false, "box", TypeToken.getParameterized(List.class, ForumMessage.class).getType(),
				"box", boxId, "page", "" + page, "size", "" + pageSize);
	}

	public ServiceResult<ForumMessage> getMessage(Long moduleId, String boxId, String messageId) {
		return request(moduleId, false, "message", ForumMessage.class, "box", boxId, "id", messageId);
	}

	public ServiceResult<Object> sendMessage(Long moduleId, String to, String subject, String body) {
		return request(moduleId, true, "send", Object.class, "to", to, "subject", subject, "body", body);
	}

	private <T> ServiceResult<T> request(Long moduleId, boolean post, String path, Type type, String... params) {
		try {
			String query = "";
			// Parameters come as name and value pairs. box, inbox, page, 1 gives
			// &box=inbox&page=1, with each value URL-encoded.
			for (int i = 0; i < params.length; i += 2) {
				query += "&" + params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
			}
			String url = getModule(moduleId).url + path;
			// GET puts the query after a question mark, as in box?&box=inbox&page=1; POST keeps
			// the bare URL.
			HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			if (post) {
				connection.setDoOutput(true);
				// Writing output makes HttpURLConnection send a POST with the query as its body.
				connection.getOutputStream().write(query.getBytes("UTF-8"));
			}
			// type is wrapped as ServiceResult<type>, so login parses into a ServiceResult<User>.
			return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"),
					TypeToken.getParameterized(ServiceResult.class, type).getType());
		} catch (Exception ex) {
			// Any exception in the try ends here, whether from an unknown module, a refused
			// connection or an HTTP error status. success stays false, data stays null, and the
			// message is the exception text, such as java.net.ConnectException: ...
			ErrorLogger.log(ex);
			ServiceResult<T> result = new ServiceResult<T>();
			result.message = ex.toString();
			return result;
		}
	}
}
