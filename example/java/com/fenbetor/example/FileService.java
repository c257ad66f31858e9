package com.fenbetor.example;

import com.fenbetor.amf.AbstractService;
import com.fenbetor.amf.RequestEntity;
import com.fenbetor.amf.ResponseEntity;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.util.Filerepository;
import com.fenbetor.cbp.util.LobUtil;
import com.fenbetor.util.PageQueryUtil;

/**
 * The example's service, reached by its class name as the service id; add and remove run in
 * the transaction that vs.cfg.xml's weaver puts around them.
 */
public class FileService extends AbstractService {

	public ResponseEntity add(RequestEntity req) {
		Filerepository file = new Filerepository();
		file.setId((String) req.getParams().get("id"));
		file.setFilename((String) req.getParams().get("filename"));
		Platform.getPersistence().saveObj(file);
		return answer("added " + file.getId());
	}

	public ResponseEntity list(RequestEntity req) {
		return PageQueryUtil.queryBySql(req, "select ID, FILENAME from FILEREPOSITORY where 1=1 order by ID");
	}

	public ResponseEntity remove(RequestEntity req) {
		LobUtil.delFile2DB((String) req.getParams().get("id"));
		return answer("removed " + req.getParams().get("id"));
	}

	private ResponseEntity answer(String message) {
		ResponseEntity res = new ResponseEntity();
		res.setType("ok");
		res.setMessage(message);
		return res;
	}
}
