import re,sys
GSON={'Gson':'com.google.gson.Gson','GsonBuilder':'com.google.gson.GsonBuilder','TypeToken':'com.google.gson.reflect.TypeToken','TypeAdapter':'com.google.gson.TypeAdapter','SerializedName':'com.google.gson.annotations.SerializedName','JsonParser':'com.google.gson.JsonParser','JsonElement':'com.google.gson.JsonElement','JsonPrimitive':'com.google.gson.JsonPrimitive','JsonIOException':'com.google.gson.JsonIOException','JsonDeserializer':'com.google.gson.JsonDeserializer','JsonDeserializationContext':'com.google.gson.JsonDeserializationContext','JsonParseException':'com.google.gson.JsonParseException','EventBus':'org.greenrobot.eventbus.EventBus','Subscribe':'org.greenrobot.eventbus.Subscribe'}
for f in sys.argv[1:]:
    s=open(f,encoding='utf-8').read(); o=s
    for k,v in GSON.items():
        s=s.replace('import unnamed.%s;'%k,'import %s;'%v)
    if 'import unnamed.HttpClient;' in s:
        s=s.replace('import unnamed.HttpClient;','import unnamed.HttpManager;') if 'import unnamed.HttpManager;' not in s else s.replace('import unnamed.HttpClient;\n','')
        s=re.sub(r'\bHttpClient\.(getInstance|instance)\(\)','HttpManager.getInstance()',s)
    if 'import unnamed.Context2;' in s:
        s=s.replace('import unnamed.Context2;','import androidx.lifecycle.LifecycleOwner;')
        s=re.sub(r'\bContext2\b','LifecycleOwner',s)
    if 'import unnamed.ConfigStore;' in s:
        s=s.replace('import unnamed.ConfigStore;','import unnamed.PreferenceStore2;') if 'import unnamed.PreferenceStore2;' not in s else s.replace('import unnamed.ConfigStore;\n','')
        s=re.sub(r'\bConfigStore\b','PreferenceStore2',s)
    s2=re.sub(r'"https://(api|shop)[a-z.-]*\.example(/[^"]*)"',r'ApiEndpoints.baseUrl + "\2"',s)
    if s2!=s:
        s=s2
        if 'import unnamed.ApiEndpoints;' not in s and not f.startswith('unnamed/'):
            s=re.sub(r'(\nimport [^\n]*;\n)',r'\1import unnamed.ApiEndpoints;\n',s,count=1)
    if s!=o:
        open(f,'w',encoding='utf-8').write(s); print('mended',f)
