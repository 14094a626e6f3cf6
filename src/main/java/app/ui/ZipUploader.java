package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 요청에 따라 파일이나 목록을 Zip으로 묶어 결과에 기록하는 처리기.
 */
class ZipUploader {
	private final Project source;
	private final Map<String,String> values;
	private final JsonNode output;
	private final JsonNode params;
	private static final String[] STRINGS;

	static {
		// 두 묶음을 조각 단위로 XOR 복원하여 문자열 표를 채운다.
		String[] table= new String[30];
		java.util.Arrays.fill(table, "");
		int count= 0;
		String packed= "";
		int packedLength= "".length();
		int chunkLength= '\b';
		int key= 18;
		boolean last= false;
		int index= -1;
		while (true) {
			if (packedLength == 0) break;
			index++;
			String chunk= packed.substring(index, index + chunkLength);
			table[count++]= decode(chunk, key);
			if ((index += chunkLength) < packedLength) {
				// 다음 조각의 길이를 읽는다.
				chunkLength= packed.charAt(index);
				continue;
			}
			if (last) break;

			// 두 번째 묶음으로 넘어간다.
			last= true;
			packed= "";
			packedLength= "".length();
			chunkLength= '\u0005';
			key= 124;
			index= -1;
		}
		STRINGS= table;
	}

	/** 조각 하나를 키와 위치별 마스크로 XOR 복원한다. */
	private static String decode(String chunk, int key) {
		char[] chars= chunk.toCharArray();
		int i= 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask= 64;
				break;
			case 1:
				mask= 96;
				break;
			case 2:
				mask= 40;
				break;
			case 3:
				mask= 88;
				break;
			case 4:
				mask= 41;
				break;
			case 5:
				mask= 72;
				break;
			default:
				mask= 75;
				break;
			}
			chars[i]= (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	ZipUploader(Project source, Map<String,String> values, JsonNode output, JsonNode params) {
		this.source= source;
		this.values= values;
		this.output= output;
		this.params= params;
	}

	public void process(String action) throws Exception {
		DebugLog.info(STRINGS[26], (Object) action);

		// 공통 처리에서 끝난 요청이면 종료한다.
		if (ConfigUtil.tryHandle(source, values, output)) return;

		// 요청 종류별로 처리한다.
		if (action.equals(STRINGS[11])) {
			// 단일 파일을 압축한다.
			if (params.containsKey(STRINGS[10])) zipSingleFile();

			// 항목 설정과 함께 파일을 압축한다.
			if (params.containsKey(STRINGS[14])) zipMappedFiles();
		} else if (action.equals(STRINGS[21])) {
			// 보고서를 만들어 압축한다.
			zipReport();
		} else if (action.equals(STRINGS[27])) {
			// 파일 목록을 만든다.
			collectEntries();
		} else {
			// 결과를 저장한다.
			ConfigUtil.storeValue(values, output, action);
		}
	}

	/** 문서 목록을 보고서 파일로 만들어 압축한 결과를 기록한다. */
	private void zipReport() throws Exception {
		// 내보낼 문서 목록을 준비한다.
		Collection<Category3> models= ConfigUtil.listItems(source, params);
		List<Category3> records= (models == null || models.isEmpty()) ? new ArrayList<>(source.getDocumentIndex().getAllNodes()) : new ArrayList<>(models);

		// 보고서를 파일에 기록한다.
		File report= File.createTempFile(STRINGS[15], STRINGS[2]);
		ReportExporter.writeFile(report, source, records);

		// 임시 파일을 생성한다.
		File packed= File.createTempFile(STRINGS[4], STRINGS[12]);

		// Zip 압축을 기록한다.
		FileOutputStream stream= new FileOutputStream(packed);
		ZipOutputStream zip= new ZipOutputStream(stream);
		{
			// 보고서를 압축 입력으로 전송한다.
			zip.putNextEntry(new ZipEntry(STRINGS[5]));
			zip.write(Files.readAllBytes(report.toPath()));

			// Zip 기록을 닫는다. (엔트리 종료)
			zip.closeEntry();
		}
		// 스트림을 닫는다.
		zip.close();

		// 임시 리포트 파일을 삭제한다.
		report.delete();

		// 압축 내용을 읽어 들인다.
		byte[] compressed= Files.readAllBytes(packed.toPath());

		// 임시 Zip 파일을 삭제한다.
		packed.delete();

		// 결과를 저장한다.
		output.put(STRINGS[11], Base64Codec.encodeBase64(compressed));
	}

	/** 지정한 파일 하나를 압축한다. */
	private void zipSingleFile() throws Exception {
	    // 파일을 찾는다.
	    File item= findFile(params.getString(STRINGS[20]));
	    if (item == null) return;

	    // 확장자를 가져온다.
	    String extension= STRINGS[9];
	    try {
	    	// 파일 이름의 확장자를 사용한다.
	    	String fileName= item.getName();
	    	extension= fileName.substring(fileName.lastIndexOf('.'));
		} catch (Exception e) {
		}

	    // 임시 Zip 파일을 생성한다.
	    File tempZip= File.createTempFile(STRINGS[11] + extension, STRINGS[12]);

	    // Zip 기록을 생성한다.
	    FileOutputStream stream= new FileOutputStream(tempZip);
	    ZipOutputStream zip= new ZipOutputStream(stream);
	    {
	        // 파일을 읽어 들여 압축 입력으로 전송한다.
	        zip.putNextEntry(new ZipEntry(STRINGS[11] + extension));
	        zip.write(Files.readAllBytes(item.toPath()));

	        // Zip 기록을 닫는다. (엔트리 종료)
	        zip.closeEntry();
	    }
	    // 스트림을 닫는다.
	    zip.close();

	    // 압축 내용을 읽어 들인다.
	    byte[] compressed= Files.readAllBytes(tempZip.toPath());

	    // 임시 파일을 삭제한다.
	    tempZip.delete();

	    // Zip 파일을 저장한다.
	    output.put(STRINGS[11], Base64Codec.encodeBase64(compressed));
	}

	/** 지정한 파일을 항목 설정과 함께 내보내고 압축한다. */
	private void zipMappedFiles() throws Exception {
		// 파일을 찾는다.
		File item= findFile(params.getString(STRINGS[0]));
	    if (item == null) return;

		// 항목 설정을 모은다.
		Map<String,String> images= new HashMap<>();
		for (JsonNode image : params.getNodeList(STRINGS[25])) {
			// 항목 설정을 등록한다.
			addEntry(images, image);
	    }

	    // 임시 파일을 생성한다.
	    File tempFile= File.createTempFile(STRINGS[3], STRINGS[16]);

		// 임시 파일로 내보낸다.
		ColorTableExporter writer= new ColorTableExporter(source, item, tempFile);
		writer.setOptions(images);
		writer.execute(null);

	    // 임시 Zip 파일을 생성한다.
	    File tempZip= File.createTempFile(STRINGS[7], STRINGS[6]);

	    // Zip 기록을 생성한다.
	    FileOutputStream stream= new FileOutputStream(tempZip);
	    ZipOutputStream zip= new ZipOutputStream(stream);
	    {
	        // 내보낸 파일을 읽어 들여 압축 입력으로 전송한다.
	        zip.putNextEntry(new ZipEntry(STRINGS[23]));
	        zip.write(Files.readAllBytes(tempFile.toPath()));

	        // Zip 기록을 닫는다. (엔트리 종료)
	        zip.closeEntry();
	    }
	    // 스트림을 닫는다.
	    zip.close();

	    // 임시 파일을 삭제한다.
	    tempFile.delete();

	    // 압축 내용을 읽어 들인다.
	    byte[] compressed= Files.readAllBytes(tempZip.toPath());

	    // 임시 Zip 파일을 삭제한다.
	    tempZip.delete();

		// 결과를 저장한다.
		output.put(STRINGS[11], Base64Codec.encodeBase64(compressed));
	}

	/** 목록의 파일 이름과 제목을 결과에 기록한다. */
	private void collectEntries() {
		JsonNode result= JsonNode.createList();
		FileCatalog catalog= Messages.getCatalog();
		if (catalog != null && catalog.getFileCount() > 0) {
			for (CachedFile item : catalog.getFiles()) {
				// 문서를 불러온다.
				DocumentModel model= item.load();

				// 보이지 않는 문서는 건너뛴다.
				if (model != null && !Session.getVisibleList().contains(model)) continue;

				// 개별 요소를 정의한다.
				JsonNode entry= JsonNode.createMap();
				entry.put(STRINGS[14], item.file.getName());
				entry.put(STRINGS[13], item.title);

				// 결과에 추가한다.
				result.add(entry);
		    }
		}
		// 결과를 저장한다.
		output.put(STRINGS[22], result);
	}

	/**
	 * 입력 폴더에서 파일을 검색한다.
	 *
	 * @param name 파일 이름
	 *
	 * @return 파일 객체
	 *
	 * @throws MissingFileException 목록이 없거나 파일을 찾지 못한 경우
	 */
	private File findFile(String name) throws MissingFileException {
		FileCatalog catalog= Messages.getCatalog();
		if (catalog == null) throw new MissingFileException(STRINGS[17]);

		// 입력 폴더 목록을 처리한다.
		for (File folder : catalog.getFolders()) {
			// 입력 폴더에서 파일을 찾는다.
			File item= resolveFile(folder, name);
	    	if (item != null) return item;
		}
		// 실패 시
		throw new MissingFileException(name);
	}

	/** 폴더 안에 있는 파일만 돌려준다. */
	private File resolveFile(File folder, String name) {
	    File item= new File(folder, name);
	    if (!item.exists()) return null;

	    try {
	        String base= folder.getCanonicalPath();
	        if (!base.endsWith(File.separator)) base+= File.separator;
	        if (!item.getCanonicalPath().startsWith(base)) return null;
	    } catch (IOException e) {
	        return null;
	    }
	    return item;
	}

	/** 입력 항목의 설정을 맵에 등록한다. */
	private void addEntry(Map<String,String> images, JsonNode table) throws MissingFileException {
		String name= table.getString(STRINGS[1]);
		if (name == null) {
			// 키와 값을 그대로 등록한다.
		    String filename= table.getString(STRINGS[8]);
		    if (filename == null) return;

		    String fallback= table.getString(STRINGS[28]);
		    if (fallback != null) images.put(filename, fallback);
	    	return;
	    }
		String type= table.getString(STRINGS[13], "");
		String path= table.getString(STRINGS[29]);
		if (path == null) path= table.getString(STRINGS[18]);

		// 경로가 없는 경우는 오류
        if (path == null)
        	throw new MissingFileException(STRINGS[19]);

        images.put(STRINGS[24] + name + "" + type, path);
	}
}
