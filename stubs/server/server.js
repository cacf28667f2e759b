// Plain stand-in for the gas monitoring platform server. The real platform collects readings from
// the devices on gas sites and sends commands down to them, so it is not rebuilt; this script only
// answers the JSON paths the app's bll/ classes call, in the shapes their parsing reads, from
// data.json. What the app writes (password, memos, logout, ...) is kept in memory for the run.
// Node.js 20, no npm packages. Start: node stubs/server/server.js (127.0.0.1, PORT env or 9002).
// Stand-in-only paths for tests: GET /stub/state (the state), POST /stub/state (deep-merges the JSON
// body into the state, e.g. {"settings":{"version":{"version":2}}}), POST /stub/reset (reloads).
// settings.cutReply names a path whose replies stop half way, the connection dropping mid-body.
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), zlib = require('zlib'), crypto = require('crypto');
const PORT = Number(process.env.PORT) || 9002;
const DATA_FILE = path.join(__dirname, 'data.json');

// ---------------------------------------------------------------- dates
const pad = n => String(n).padStart(2, '0');
const fmt = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const nowStr = () => fmt(new Date());
// "@-3 08:30" = 3 days ago at 08:30 (never later than now for days <= 0), "@-50m" / "@-3h" / "@-2d".
function resolveDate(s, now) {
  let m = /^@([+-]?\d+) (\d\d):(\d\d)$/.exec(s);
  if (m) {
    const d = new Date(now); d.setDate(d.getDate() + Number(m[1])); d.setHours(Number(m[2]), Number(m[3]), 0, 0);
    return fmt(d > now && Number(m[1]) <= 0 ? now : d);
  }
  m = /^@([+-]?\d+(?:\.\d+)?)([mhd])$/.exec(s);
  return m ? fmt(new Date(now.getTime() + Number(m[1]) * { m: 6e4, h: 36e5, d: 864e5 }[m[2]])) : s;
}
function resolveDates(v, now) {
  if (typeof v === 'string') return resolveDate(v, now);
  if (Array.isArray(v)) return v.map(x => resolveDates(x, now));
  if (v && typeof v === 'object') { const o = {}; for (const k in v) o[k] = resolveDates(v[k], now); return o; }
  return v;
}

// ---------------------------------------------------------------- state
let state;
function reset() { state = resolveDates(JSON.parse(fs.readFileSync(DATA_FILE, 'utf8')), new Date()); }
function merge(a, b) {
  for (const k in b) {
    if (b[k] && typeof b[k] === 'object' && !Array.isArray(b[k]) && a[k] && typeof a[k] === 'object' && !Array.isArray(a[k])) merge(a[k], b[k]);
    else a[k] = b[k];
  }
  return a;
}

// ---------------------------------------------------------------- replies
const ok = (returnData = null) => ({ code: '000000', errorMsg: '', message: '成功', returnData });
const fail = (msg, code = '999999') => ({ code, errorMsg: msg, message: msg, msg });
class Fail extends Error { constructor(msg, code) { super(msg); this.reply = fail(msg, code); } }
const need = (v, msg) => { if (!v) throw new Fail(msg); return v; };

// ---------------------------------------------------------------- data helpers
const f2 = x => (Math.round(x * 100) / 100).toFixed(2);
const ratio = () => state.settings.m3PerKg;
const company = id => state.companies.find(c => c.id === id);
const label = id => state.labels.find(l => l.id === id);
const site = id => state.sites.find(s => s.id === id);
const params = st => st.devices.flatMap(d => d.params.map(p => ({ ...p, deviceId: d.id, deviceName: d.name, siteId: st.id })));
const findParam = id => { for (const st of state.sites) { const p = params(st).find(x => x.id === id); if (p) return p; } return null; };
const listParams = st => params(st).filter(p => p.list).slice(0, 2);
const ptext = p => p.text !== undefined && p.value !== null ? p.text : p.value === null || p.value === undefined ? '' : String(p.value);
// Sites a user sees: his company's own, and for an operating company those of the companies it operates.
function visible(user, kind) {
  return state.sites.filter(s => (!kind || s.kind === kind) &&
    (s.companyId === user.companyId || (company(s.companyId) || {}).operatorId === user.companyId));
}
// Readings: daily[i] is day i ago (0 = today, full day); older days repeat the array.
const dayVal = (arr, i) => arr && arr.length ? arr[i % arr.length] : 0;
function dayShare(d = new Date()) { // part of today's gas already used, by the hour shape
  const sh = state.settings.hourShape, sum = sh.reduce((a, b) => a + b, 0), h = d.getHours();
  return (sh.slice(0, h).reduce((a, b) => a + b, 0) + sh[h] * d.getMinutes() / 60) / sum;
}
const flowKg = (st, i) => i === 0 ? dayVal(st.daily, 0) * dayShare() : dayVal(st.daily, i);
const isCurrent = a => !a.end && a.handle !== '2';
const alarmsOf = user => { const ids = new Set(visible(user).map(s => s.id)); return state.alarms.filter(a => ids.has(a.siteId)); };
const byDesc = key => (a, b) => (b[key] || '').localeCompare(a[key] || '');
function pageOf(list, b) {
  const page = Math.max(1, parseInt(b.page, 10) || 1), rows = Math.max(1, parseInt(b.rows, 10) || 10);
  return { data: list.slice((page - 1) * rows, page * rows), recordCount: list.length, page, rows };
}
const abs = (c, rel) => !rel ? '' : /^https?:/.test(rel) ? rel : c.base + rel.replace(/^\/+/, '');

function userInfo(u, token) {
  const c = company(u.companyId) || {}, roles = state.roles.filter(r => u.roles.includes(r.id));
  return { accessToken: token, userId: u.id, account: u.account, userName: u.userName, companyId: u.companyId,
    companyName: c.fullName || '', companyType: c.companyType || '', roleName: roles.map(r => r.name).join(','),
    roleusermap: u.roles, pwdType: u.pwdType || '', lastLoginTime: u.lastLoginTime || '',
    menus: [...new Set(roles.flatMap(r => r.menus))] };
}
const msgOut = m => ({ id: m.id, created: m.created, title: m.title, description: m.description, type: m.type,
  user_info_id: m.userId || '', level: m.level, startTime: m.start, endTime: m.end });
const paramOut = p => ({ id: p.id, paramName: p.name, paramValue: p.value === null ? '' : p.value, paramUnit: p.unit,
  dataTypeCode: p.type, paramText: ptext(p), level_range: p.range || '' });
function alarmOut(a) {
  const st = site(a.siteId), d = st.devices.find(x => x.id === a.deviceId) || st.devices[0];
  return { id: a.id, alarm_name: a.name, alarm_start_time: a.start, alarm_end_time: a.end || '', alarm_information_id: a.id,
    deviceName: d ? d.name : '', siteId: st.id, siteName: st.name, alarm_type: a.type, alarmLevel: a.level };
}
// One row of the site lists (fixSitePage / moveSitePage; useGasPage renames some keys).
function siteRow(st) {
  const c = company(st.companyId) || {}, lab = label(st.labelId), lp = listParams(st), y = flowKg(st, 1);
  const known = Array.isArray(st.daily) && st.dataState !== -1;
  const r = { siteId: st.id, siteName: st.name, siteType: { fix: '0', useGas: '1', move: '2' }[st.kind], companyId: st.companyId,
    companyName: c.fullName || '', labelId: lab ? lab.id : '', labelName: lab ? lab.name : '', siteAddress: st.address,
    siteState: st.siteState, dataState: st.dataState, lastTime: st.lastTime, attentionCount: String(lp.length),
    tomorrowFlow_kg: f2(y), tomorrowFlow_m3: f2(y * ratio()),
    tomorrowFlow_kg_str: known ? f2(y) : '未知', tomorrowFlow_m3_str: known ? f2(y * ratio()) : '未知' };
  lp.forEach((p, i) => {
    const n = i + 1, s2 = i ? '2' : '';
    Object.assign(r, { ['param' + n]: p.name, ['value' + n]: p.value === null ? '' : p.value, ['text' + n]: ptext(p),
      ['dataUnitCode' + n]: p.unit, ['paramType' + s2]: p.type, ['level_range_kg' + s2]: p.range || '',
      ...(i ? {} : { level_range_m3: p.range ? f2(p.range * ratio()) : '' }) });
  });
  return r;
}
function siteList(b, c, kind) {
  if (b.companyId) need(company(b.companyId), '公司不存在');
  if (b.labelId) need(label(b.labelId), '标签不存在');
  const list = visible(c.user, kind).filter(s => (!b.companyId || s.companyId === b.companyId) && (!b.labelId || s.labelId === b.labelId))
    .sort((x, y) => x.companyId.localeCompare(y.companyId) || x.id.localeCompare(y.id, 'en', { numeric: true }));
  const p = pageOf(list, b);
  return { ...p, data: p.data.map(siteRow) };
}
function memoSite(c, type, dataId) {
  const st = visible(c.user).find(x => x.id === dataId);
  if (!st || (type === '2') !== (st.kind === 'useGas')) throw new Fail(type === '2' ? '用气点不存在' : '站点不存在');
  return st;
}

// ---------------------------------------------------------------- routes
// path -> { fn(body, query, state, ctx) -> reply object, open (no accessToken needed) }.
// A key ending in "/*" is a prefix route; ctx.rest holds what follows the prefix.
const routes = {};
const route = (p, fn, open = false) => { routes[p] = { fn, open }; };

route('/version/phoneVersion', (b, q, s, c) => ok({ ...s.settings.version, url: abs(c, s.settings.version.url) }), true);
route('/switchService', (b, q, s, c) => ok(s.settings.services.map(v => ({ name: v.name, url: `http://${v.host}:${c.port}/`, logo_url: `http://${v.host}:${c.port}/${v.logo}` }))), true);
route('/phoneLogin', (b, q, s, c) => {
  if (!b.loginName || !b.loginPassword) return fail('用户名和密码不能为空');
  const u = s.users.find(x => x.account === String(b.loginName).trim());
  if (!u || u.password !== b.loginPassword) return fail('用户名或密码错误', '100001');
  const token = crypto.randomBytes(16).toString('hex');
  s.tokens[token] = u.id;
  const info = userInfo(u, token);
  u.lastLoginTime = nowStr(); u.uuid = c.headers.uuid || '';
  return ok(info);
}, true);
route('/userInfo/updatePasswort', (b, q, s, c) => {
  if (b.oldPassWord !== c.user.password) return fail('原密码错误');
  if (!b.newPassWord || !String(b.newPassWord).trim()) return fail('新密码不能为空');
  if (b.newPassWord === b.oldPassWord) return fail('新密码不能与原密码相同');
  c.user.password = b.newPassWord; c.user.pwdType = '';
  return ok(null);
});
route('/userInfo/unbound', (b, q, s, c) => { delete s.tokens[c.token]; c.user.uuid = ''; return ok(null); });
route('/mainPage/getUserInfo', (b, q, s, c) => ok(userInfo(c.user, c.token)));

// Home
route('/mainPage/image', (b, q, s, c) => ok(s.images.filter(i => i.state === '1').map(i => ({ id: i.id, created: i.created,
  imageName: i.imageName, imageUrl: abs(c, i.image), conAddress: abs(c, i.page), state: i.state, description: i.description }))));
route('/mainPage/message', (b, q, s, c) => {
  const now = nowStr();
  return ok(s.messages.filter(m => (!m.userId || m.userId === c.user.id) && m.start <= now && now <= m.end).sort(byDesc('created')).map(msgOut));
});
route('/mainPage/site', (b, q, s, c) => {
  const mine = new Set(s.attentions.filter(a => a.userId === c.user.id).map(a => a.paramId));
  return ok(visible(c.user).filter(st => st.kind !== 'useGas').map(st => ({ st, ps: params(st).filter(p => mine.has(p.id)) }))
    .filter(x => x.ps.length).map(({ st, ps }) => ({ siteId: st.id, siteName: st.name, companyName: (company(st.companyId) || {}).fullName,
      siteType: { fix: '0', move: '2' }[st.kind], siteState: st.siteState, dataState: st.dataState, collectParameters: ps.map(paramOut) })));
});
route('/mainPage/alarm', (b, q, s, c) => ok(alarmsOf(c.user).filter(isCurrent).sort(byDesc('start')).slice(0, 3).map(alarmOut)));
route('/mainPage/alarmAmount', (b, q, s, c) => ok({ amount: alarmsOf(c.user).filter(isCurrent).length }));

// Console (meter panels): sums over the fixed sites the user sees.
route('/meterPanel/header', (b, q, s, c) => {
  const fix = visible(c.user, 'fix'), all = visible(c.user), r = ratio();
  const sum = fn => fix.reduce((a, st) => a + fn(st), 0);
  const y = sum(st => flowKg(st, 1)), t = sum(st => flowKg(st, 0)), add = sum(st => (st.adds || {})['1'] || 0);
  const surplus = sum(st => params(st).filter(p => p.type === 'type_23').reduce((a, p) => a + (p.value || 0), 0));
  return ok({ alarmAmount: String(alarmsOf(c.user).filter(isCurrent).length),
    onLineRate: all.length ? (all.filter(st => st.siteState === 1).length * 100 / all.length).toFixed(1) : '0.0',
    tomorrow_kg: f2(y), today_kg: f2(t), tomorrow_m3: f2(y * r), today_m3: f2(t * r),
    tomorrow_add_kg: f2(add), tomorrow_add_m3: f2(add * r), surplus_kg: f2(surplus), surplus_m3: f2(surplus * r) });
});
route('/meterPanel/mid', (b, q, s, c) => { // the 10 whole days before today
  const fix = visible(c.user, 'fix'), sh = s.settings.hourShape, shSum = sh.reduce((a, x) => a + x, 0), r = ratio();
  const days = [...Array(10)].map((_, i) => fix.reduce((a, st) => a + flowKg(st, i + 1), 0));
  const hours = days.flatMap(d => sh.map(w => d * w / shSum));
  const st = v => ({ ave: v.reduce((a, x) => a + x, 0) / v.length, max: Math.max(...v), min: Math.min(...v) });
  const d = st(days), h = st(hours), o = {};
  for (const [k, v] of Object.entries({ day_ave: d.ave, day_max: d.max, day_min: d.min, hour_ave: h.ave, hour_max: h.max, hour_min: h.min })) {
    o[k + '_kg'] = f2(v); o[k + '_m3'] = f2(v * r);
  }
  return ok(o);
});
route('/meterPanel/end', (b, q, s, c) => {
  const cars = visible(c.user, 'move');
  return ok({ siteAmount: String(visible(c.user, 'fix').length), useGasAmount: String(visible(c.user, 'useGas').length),
    vehicleAmount: String(cars.length), tomorrowMil: f2(cars.reduce((a, v) => a + dayVal(v.mileage, 1), 0)),
    todayMil: f2(cars.reduce((a, v) => a + dayVal(v.mileage, 0) * dayShare(), 0)) });
});

// Messages and memos
route('/message/messagePage', (b, q, s, c) => {
  const now = nowStr(), p = pageOf(s.messages.filter(m => (!m.userId || m.userId === c.user.id) && m.created <= now).sort(byDesc('created')), b);
  return ok({ ...p, data: p.data.map(msgOut) });
});
route('/memorandum/memorandumPage', (b, q, s, c) => {
  memoSite(c, String(b.type), String(b.dataId));
  const p = pageOf(s.memos.filter(m => m.type === String(b.type) && m.dataId === String(b.dataId)).sort(byDesc('created')), b);
  return ok({ ...p, data: p.data.map(m => ({ id: m.id, type: m.type, dataId: m.dataId, description: m.description, created: m.created,
    userName: (s.users.find(u => u.id === m.userId) || {}).userName || '' })) });
});
route('/memorandum/saveMemorandum', (b, q, s, c) => {
  memoSite(c, String(b.type), String(b.dataId));
  if (!b.description || !String(b.description).trim()) return fail('备注内容不能为空');
  s.memos.push({ id: 'mm' + (s.memos.length + 1), type: String(b.type), dataId: String(b.dataId),
    description: String(b.description), userId: c.user.id, created: nowStr() });
  return ok(null);
});

// Site lists (DeviceBLL)
route('/site/fixSitePage', (b, q, s, c) => ok(siteList(b, c, 'fix')));
route('/site/moveSitePage', (b, q, s, c) => ok(siteList(b, c, 'move')));
route('/site/useGasPage', (b, q, s, c) => {
  const p = siteList(b, c, 'useGas');
  return ok({ ...p, data: p.data.map(r => ({ ...r, useGasId: r.siteId, useGasName: r.siteName, param: r.param1, value: r.value1,
    text: r.text1, dataUnitCode: r.dataUnitCode1 })) });
});

// Stand-in only (tests)
route('/stub/state', (b, q, s, c) => c.method === 'POST' ? (merge(state, resolveDates(b, new Date())), ok(Object.keys(b))) : ok(state), true);
route('/stub/reset', () => (reset(), ok(null)), true);

// --- alarms, sites, attention, charts, commands, companies, map, cylinders ---
// AlarmBLL, AttentionBLL, SiteBLL, ChartBLL, CmdBLL, CompanyBLL, MapBLL and CylinderBLL, in one block
// scope so its helpers never clash with other blocks. Curves are generated: a parameter's value at a
// time comes from its current value and the site's daily use spread by settings.hourShape (level, meter,
// flow; refills "adds" land at 10:00 of their day), or a small daily swing around the current value
// (the others); around one of its alarms the curve runs through the alarm's start and end values.
// There are no samples after the site's last reading. A cylinder's gas goes down linearly from fullKg
// at "received" to kg now.
{
  const KIND = { fix: '0', useGas: '1', move: '2' };
  const cmp = (x, y) => x < y ? -1 : x > y ? 1 : 0;
  const clean = v => v === undefined || v === null || String(v).trim() === 'null' ? '' : String(v).trim(); // the app sends null as "null"
  const parseTime = s => { const m = /^(\d{4})-(\d{1,2})-(\d{1,2})(?:[ T](\d{1,2}):(\d{2})(?::(\d{2}))?)?/.exec(clean(s));
    return m ? new Date(+m[1], m[2] - 1, +m[3], +(m[4] || 0), +(m[5] || 0), +(m[6] || 0)) : null; };
  const mySite = (c, id, msg = '站点不存在') => need(visible(c.user).find(st => st.id === clean(id)), msg);
  const myCompanies = c => state.companies.filter(co => co.id === c.user.companyId || co.operatorId === c.user.companyId);
  const myAlarm = (c, id) => need(alarmsOf(c.user).find(a => a.id === clean(id)), '报警不存在');
  function myParam(c, id) { // -> { st, d, p }, the stored objects
    for (const st of visible(c.user)) for (const d of st.devices) { const p = d.params.find(x => x.id === clean(id)); if (p) return { st, d, p }; }
    throw new Fail('参数不存在');
  }
  const following = (c, pid) => state.attentions.some(a => a.userId === c.user.id && a.paramId === pid);

  // ---- curves
  const addTime = k => { const d = new Date(); d.setDate(d.getDate() - Number(k)); d.setHours(10, 0, 0, 0); return d; };
  const daysAgo = t => Math.round((new Date().setHours(0, 0, 0, 0) - new Date(t).setHours(0, 0, 0, 0)) / 864e5);
  function usedSince(st, t) { // kg the site used from t until now
    const i = daysAgo(t); let kg = dayVal(st.daily, 0) * dayShare() - dayVal(st.daily, i) * dayShare(t);
    for (let k = 1; k <= i; k++) kg += dayVal(st.daily, k);
    return kg;
  }
  const wave = (id, t) => { const h = t.getHours() + t.getMinutes() / 60, z = Math.sin(+t / 6e5 + id.charCodeAt(id.length - 1)) * 43758.5453;
    return 0.7 * Math.sin((h - 8) / 12 * Math.PI) + 0.3 * (2 * (z - Math.floor(z)) - 1); };
  function valueAt(st, p, t) {
    const v = p.value, daily = Array.isArray(st.daily), sh = state.settings.hourShape;
    if (typeof v !== 'number') return null;
    let x;
    if (p.type === 'type_23' && daily) x = v + usedSince(st, t) - Object.entries(st.adds || {}).reduce((a, [k, kg]) => a + (addTime(k) > t ? kg : 0), 0);
    else if (p.type === 'type_11' && daily) x = v - usedSince(st, t) * ratio();
    else if (p.type === 'type_10' && daily) x = dayVal(st.daily, daysAgo(t)) * ratio() * sh[t.getHours()] / sh.reduce((a, b) => a + b, 0) * (1 + 0.05 * wave(p.id, t));
    else if (p.type === 'type_40') x = dayVal(st.mileage, daysAgo(t)) > 0 && t.getHours() >= 7 && t.getHours() < 19 ? 55 + 15 * wave(p.id, t) : 0;
    else if (p.type === 'type_30') x = v;
    else x = v + (p.type === 'type_2' ? 1.5 : Math.abs(v) * (p.type === 'type_23' ? 0.01 : 0.04)) * (wave(p.id, t) - wave(p.id, parseTime(st.lastTime) || new Date()));
    for (const a of state.alarms) { // within an hour of an alarm the curve bends to its start (and end) value
      const sv = parseFloat(a.startValue), s0 = parseTime(a.start), e0 = a.end ? parseTime(a.end) : new Date();
      if (a.paramId !== p.id || isNaN(sv) || !s0) continue;
      const ev = a.end ? parseFloat(a.endValue) : v, w = 1 - Math.max(0, s0 - t, t - e0) / 36e5;
      if (w > 0) x += (sv + ((isNaN(ev) ? sv : ev) - sv) * Math.min(1, Math.max(0, (t - s0) / Math.max(1, e0 - s0))) - x) * w;
    }
    if (p.range) x = Math.min(x, p.range);
    if (['type_23', 'type_10', 'type_11', 'type_40'].includes(p.type)) x = Math.max(x, 0);
    return Math.round(x * 100) / 100;
  }
  function samples(st, from, to, step, fn) { // [{ t, x }] at from + k * step up to to, none after the last reading
    const last = parseTime(st.lastTime), end = Math.min(+to, last ? +last : Date.now(), Date.now()), out = [];
    for (let t = +from; t <= end && out.length < 1000; t += step) { const x = fn(new Date(t)); if (x !== null) out.push({ t: new Date(t), x }); }
    return out;
  }
  const point = (st, id, s, text) => ({ pid: `${id}-${+s.t / 1000}`, collectTime: fmt(s.t), created: fmt(s.t), collectParameterId: id,
    realData: String(s.x), rtuCode: 'RTU-' + st.id.toUpperCase(), signalNumber: id.replace(/\D/g, ''), text: text === undefined ? String(s.x) : text, collection_id: st.id });
  function dayCurve(st, id, date, step, fn, cur, text) { // one day's samples with the now / max / min figures
    const day = need(parseTime(date), '日期格式错误'), a = new Date(day.getFullYear(), day.getMonth(), day.getDate());
    const pts = samples(st, a, +a + 864e5 - 1, step, fn), last = parseTime(st.lastTime), end = pts[pts.length - 1];
    const now = cur !== null && last && last >= a && last - a < 864e5, best = f => pts.reduce((m, s) => !m || f(s.x, m.x) ? s : m, null);
    const mx = best((x, y) => x > y), mn = best((x, y) => x < y);
    return { list: pts.map(s => point(st, id, s, text)), nowValue: now ? String(cur) : end ? String(end.x) : '', nowValueTime: now ? st.lastTime : end ? fmt(end.t) : '',
      maxValue: mx ? String(mx.x) : '', maxValueTime: mx ? fmt(mx.t) : '', minValue: mn ? String(mn.x) : '', minValueTime: mn ? fmt(mn.t) : '' };
  }
  route('/chart/paramByTime', (b, q, s, c) => { // samples every 5 min (longer steps for long spans) from startTime
    const { st, p } = myParam(c, b.collectParamId), to = clean(b.endTime) ? need(parseTime(b.endTime), '时间格式错误') : new Date();
    const from = clean(b.startTime) ? need(parseTime(b.startTime), '时间格式错误') : new Date(+to - 36e5);
    if (from > to) return fail('开始时间不能晚于结束时间');
    const step = ([5, 10, 15, 20, 30, 60, 120, 240, 480].find(m => (to - from) / (m * 6e4) <= 300) || 1440) * 6e4;
    return ok(samples(st, from, to, step, t => valueAt(st, p, t)).map(x => point(st, p.id, x, p.type === 'type_30' ? ptext(p) : undefined)));
  });
  route('/chart/siteParamCurve', (b, q, s, c) => { // one day, every 10 min
    const { st, p } = myParam(c, b.collectParamId);
    return ok(dayCurve(st, p.id, b.date, 6e5, t => valueAt(st, p, t), p.value === null ? null : ptext(p), p.type === 'type_30' ? ptext(p) : undefined));
  });

  // ---- alarms
  const alarmPage = (b, c, f) => { const p = pageOf(alarmsOf(c.user).filter(f).sort(byDesc('start')), b); return ok({ ...p, data: p.data.map(alarmOut) }); };
  route('/alarm/currentAlarmPage', (b, q, s, c) => alarmPage(b, c, isCurrent));
  route('/alarm/allAlarmPage', (b, q, s, c) => alarmPage(b, c, () => true));
  function alarmRow(a, p) { // p: the parameter the row is about (default the alarm's own)
    const st = site(a.siteId), d = st.devices.find(x => x.id === a.deviceId) || st.devices[0] || { id: '', name: '', params: [] };
    if (p === undefined) p = d.params.find(x => x.id === a.paramId) || null;
    return { id: a.id, created: a.start, alarmName: a.name, alarmType: a.type, collectParameterId: p ? p.id : '', alarmStartzeit: a.start,
      alarmCutoffzeit: a.end || '', alarmState: isCurrent(a) ? '1' : '0', alarmStufen: a.level, rtuZustand: String(st.rtuState), duration: '',
      lastheartbeatTime: st.lastTime, currentState: p ? ptext(p) : st.siteState === 1 ? '在线' : '离线', deviceId: d.id, deviceName: d.name,
      alarmStartValue: a.startValue, alarmEndValue: a.endValue, paramName: p ? p.name : d.name, lineType: p ? p.line || '1' : '',
      vaveValue: p && p.id === a.paramId && a.limit !== undefined ? a.limit : -1, dataUnit: p ? p.unit : '', handle: a.handle, remarks: a.remarks };
  }
  // One alarm's rows: its parameter; both power lines (the device's parameters of that type) for a
  // two-way power alarm (type 2); every parameter of the device when the alarm names none (type 3).
  route('/alarm/queryAlarmDetail', (b, q, s, c) => {
    const a = myAlarm(c, b.alarmId), d = site(a.siteId).devices.find(x => x.id === a.deviceId), p = d && d.params.find(x => x.id === a.paramId);
    const ps = p ? (a.type === 2 ? d.params.filter(x => x.type === p.type) : [p]) : d && d.params.length ? d.params : [null];
    return ok(ps.map(x => alarmRow(a, x)));
  });
  // The alarm's history: alarms of the same device and parameter (and type, unless 0), newest first.
  route('/alarm/allAlarmList', (b, q, s, c) => {
    const a = myAlarm(c, b.alarmId), dev = clean(b.deviceId) || a.deviceId, type = clean(b.type);
    const list = alarmsOf(c.user).filter(x => x.siteId === a.siteId && x.deviceId === dev && x.paramId === a.paramId && (!Number(type) || String(x.type) === type));
    return ok(pageOf(list.sort(byDesc('start')), b).data.map(x => alarmRow(x)));
  });
  route('/alarm/updateAlarmInfo/*', (b, q, s, c) => { // handled with remarks; stays current until it ends or is cancelled
    const a = myAlarm(c, c.rest), text = String(b.remarks || '').trim();
    if (!text) return fail('处理说明不能为空');
    if (a.handle === '2') return fail('该报警已解除');
    Object.assign(a, { handle: '1', remarks: text, handleUser: c.user.id, handleTime: nowStr() });
    return ok([alarmOut(a)]);
  });
  route('/alarm/updateAlarmCancel', (b, q, s, c) => { // cancelled: ends now, leaves the current list
    const a = myAlarm(c, b.alarmId), p = params(site(a.siteId)).find(x => x.id === a.paramId);
    if (a.handle === '2') return fail('该报警已解除');
    Object.assign(a, { handle: '2', end: a.end || nowStr(), endValue: a.endValue || (p ? ptext(p) : ''), handleUser: c.user.id, handleTime: nowStr() });
    return ok(null);
  });

  // ---- site detail (four tabs: by device, data item, power line, custom group) and search
  function itemOf(p) {
    const di = state.settings.dataItems || {}, code = p.item || Object.keys(di).find(k => di[k][1] === p.type) || '';
    return { id: code && 'di' + code, code, name: code ? di[code][0] : '' };
  }
  const tagOf = p => (state.settings.paramTags || []).find(t => t.params.includes(p.id)) || { id: '', name: '' };
  function paramRow(c, st, d, p) {
    const it = itemOf(p), tag = tagOf(p), text = ptext(p), mine = state.alarms.filter(a => a.paramId === p.id);
    return { paramId: p.id, paramName: p.name, site_id: st.id, attentionState: following(c, p.id) ? '1' : '0',
      alarmRuleAmount: String(new Set(mine.map(a => a.name)).size), alarmState: mine.some(isCurrent) ? '1' : '0', dataUnit: p.unit,
      collect_time: st.lastTime, deviceId: d.id, deviceName: d.name, dataItemId: it.id, dataItemName: it.name, dataItemCode: it.code,
      labelId: tag.id, labelName: tag.name, lineType: p.line || '1', text, real_data: text, dataTypeCode: p.type,
      is_write: p.write ? '1' : '0', level_range: p.range ? String(p.range) : '' };
  }
  const siteParams = (c, st) => st.devices.flatMap(d => d.params.map(p => paramRow(c, st, d, p)));
  function siteDetail(c, st) {
    const r = ratio(), t = flowKg(st, 0), y = flowKg(st, 1), known = Array.isArray(st.daily) && st.dataState !== -1;
    const lastAdd = Object.keys(st.adds || {}).map(Number).sort((x, z) => x - z)[0];
    return { siteId: st.id, siteName: st.name, params: siteParams(c, st),
      tomorrowFlow_kg: f2(y), tomorrowFlow_m3: f2(y * r), tomorrowFlow_kg_str: known ? f2(y) : '未知', tomorrowFlow_m3_str: known ? f2(y * r) : '未知',
      todayFlow_kg: f2(t), todayFlow_m3: f2(t * r), todayFlow_kg_str: known ? f2(t) : '未知', todayFlow_m3_str: known ? f2(t * r) : '未知',
      lonlat: st.lonlat, siteState: st.siteState, dataState: st.dataState, rtuState: String(st.rtuState), monitorBack: st.kind === 'fix' ? '1' : '10',
      siteIdPass: st.id, lastAddLevel: lastAdd === undefined ? '' : fmt(addTime(lastAdd)), ziebeeCount: state.cylinders.filter(x => x.siteId === st.id).length };
  }
  for (const [pre, key, msg] of [['site', 'siteId', '站点不存在'], ['useGas', 'useGasId', '用气点不存在']]) {
    const rows = (b, c, by) => ok(siteParams(c, mySite(c, b[key], msg)).sort((x, y) => cmp(by(x) || '~', by(y) || '~'))); // ungrouped last
    route(`/site/${pre}Details`, (b, q, s, c) => ok(siteDetail(c, mySite(c, b[key], msg))));
    route(`/site/${pre}TypeDetails`, (b, q, s, c) => rows(b, c, r => r.dataItemCode));
    route(`/site/${pre}LineDetails`, (b, q, s, c) => rows(b, c, r => r.lineType));
    route(`/site/${pre}CustomDetails`, (b, q, s, c) => rows(b, c, r => r.labelId));
  }
  route('/site/search', (b, q, s, c) => { // by name; type 1 site, 2 gas-use point, 3 vehicle
    const k = clean(b.name).toLowerCase();
    if (!k) return fail('请输入关键字');
    return ok(visible(c.user).filter(st => st.name.toLowerCase().includes(k)).map(st => ({ id: st.id, name: st.name, type: { fix: 1, useGas: 2, move: 3 }[st.kind] })));
  });
  route('/site/labelGroupSite', (b, q, s, c) => { // a company's (or its operated companies') fixed sites by label
    const co = need(myCompanies(c).find(x => x.id === clean(b.companyId)), '公司不存在');
    const sites = visible(c.user, 'fix').filter(st => st.companyId === co.id || (company(st.companyId) || {}).operatorId === co.id);
    return ok([...new Set(sites.map(st => st.labelId || ''))].map(id => ({ lableId: id, lableName: (label(id) || { name: '未分组' }).name,
      siteList: sites.filter(st => (st.labelId || '') === id).map(st => ({ siteId: st.id, siteName: st.name, siteState: st.siteState, dataState: st.dataState, lableId: id })) })));
  });

  // ---- attention (followed parameters, at most two a site)
  route('/attention/page', (b, q, s, c) => {
    const list = visible(c.user).map(st => ({ st, ps: params(st).filter(p => following(c, p.id)) })).filter(x => x.ps.length), pg = pageOf(list, b);
    return ok({ ...pg, data: pg.data.map(({ st, ps }) => ({ siteId: st.id, siteName: st.name, companyName: (company(st.companyId) || {}).fullName || '',
      siteType: KIND[st.kind], siteState: st.siteState, dataState: st.dataState, collectParameters: ps.map(paramOut) })) });
  });
  route('/attention/saveAttention', (b, q, s, c) => {
    const { st, p } = myParam(c, b.paramId);
    if (following(c, p.id)) return ok(null);
    if (params(st).filter(x => following(c, x.id)).length >= 2) return fail('每个站点最多关注两项');
    s.attentions.push({ userId: c.user.id, paramId: p.id });
    return ok(null);
  });
  route('/attention/cancel', (b, q, s, c) => {
    const { p } = myParam(c, b.paramId);
    s.attentions = s.attentions.filter(a => !(a.userId === c.user.id && a.paramId === p.id));
    return ok(null);
  });
  route('/attention/cancelSite', (b, q, s, c) => {
    const ids = new Set(params(mySite(c, b.siteId)).map(p => p.id));
    s.attentions = s.attentions.filter(a => !(a.userId === c.user.id && ids.has(a.paramId)));
    return ok(null);
  });

  // ---- commands (CmdBLL): a writable parameter's write configurations. The valve (data item 5) is opened
  // or closed (protocol 20, cmdtrans 24/25), a level corrected up or down (protocol 20, cmdtrans 22/23),
  // other values set (protocol 10); the others also have a report period picked from options.
  function deploys(p) {
    if (!p.write) return [];
    const it = itemOf(p), online = { launchConditionsOperator: '站点在线' }, w = (n, o) => ({ id: `${p.id}-w${n}`, dataItem: it.code, sendValueOption: '', ...o });
    if (it.code === '5') return [w(1, { name: p.name + '开关', enableLogic: '远程开启或关闭，下发前确认现场安全', dataProtocolType: '20', list: [online, { launchConditionsOperator: '无未处理的泄漏报警' }] })];
    return [p.type === 'type_23' ? w(1, { name: p.name + '校正', enableLogic: '按下发量增加或减少剩余量', dataProtocolType: '20', list: [online] })
      : w(1, { name: p.name + '设定', enableLogic: `设备按下发的设定值运行（${p.unit || '无单位'}）`, dataProtocolType: '10', list: [online, { launchConditionsOperator: '设定值在量程内' }] }),
      w(2, { name: '上报周期', enableLogic: '设置该参数的上报间隔（分钟）', dataProtocolType: '10', list: [online],
        sendValueOption: JSON.stringify([['1', '1分钟'], ['5', '5分钟'], ['15', '15分钟']].map(([value, text]) => ({ value, text }))) })];
  }
  route('/site/queryWriteDeploy', (b, q, s, c) => ok(deploys(myParam(c, b.paramId).p)));
  route('/site/sendDown', (b, q, s, c) => { // the login password confirms; the parameter takes the new value
    const id = clean(b.writeDeployId), m = /^(.+)-w\d+$/.exec(id);
    if (!m) return fail('写入配置不存在');
    const { st, p } = myParam(c, m[1]), w = need(deploys(p).find(x => x.id === id), '写入配置不存在');
    const val = clean(b.issuedData), num = Number(val), cmd = clean(b.cmdtrans);
    if (b.password !== c.user.password) return fail('密码错误');
    if (st.siteState !== 1) return fail('站点离线，指令无法下发');
    if (w.dataItem === '5') {
      if (cmd !== '24' && cmd !== '25') return fail('请选择指令类型');
      Object.assign(p, { value: cmd === '24' ? 1 : 0, text: cmd === '24' ? '开启' : '关闭' });
    } else if (!val || isNaN(num)) return fail('请输入有效的下发数值');
    else if (w.sendValueOption) {
      if (!JSON.parse(w.sendValueOption).some(o => o.value === val)) return fail('下发数值不在可选范围内');
      p.period = val;
    } else if (w.dataProtocolType === '20') {
      if (cmd !== '22' && cmd !== '23') return fail('请选择指令类型');
      p.value = Math.min(p.range || Infinity, Math.max(0, (p.value || 0) + (cmd === '22' ? num : -num)));
    } else { p.value = num; delete p.text; }
    (s.commands = s.commands || []).push({ id: 'cmd' + (s.commands.length + 1), userId: c.user.id, siteId: st.id, paramId: p.id, writeDeployId: id,
      dataProtocolType: w.dataProtocolType, cmdtrans: w.dataProtocolType === '20' ? cmd : '', issuedData: val, created: nowStr() });
    return ok(null);
  });

  // ---- company and label filters (CompanyBLL). siteType "0" (sent by the vehicle tab only) asks for
  // vehicle owners; otherwise companies with fixed sites or gas-use points. companySel narrows to that
  // company and the companies it operates.
  route('/site/companyFilters', (b, q, s, c) => {
    const sel = clean(b.companySel), kinds = clean(b.siteType) === '0' ? ['move'] : ['fix', 'useGas'];
    if (sel) need(myCompanies(c).find(x => x.id === sel), '公司不存在');
    return ok(myCompanies(c).filter(co => !sel || co.id === sel || co.operatorId === sel)
      .map(co => ({ co, n: visible(c.user).filter(st => st.companyId === co.id && kinds.includes(st.kind)).length })).filter(x => x.n)
      .map(({ co, n }) => ({ companyId: co.id, fullName: co.fullName, shortName: co.shortName, parentCompanyId: co.operatorId || '',
        gatherCompanyId: co.operatorId || co.id, siteCount: String(n) })));
  });
  function labelsOf(c, id) { // the labels of that company's (or, for none, all visible) sites and gas-use points
    const co = clean(id);
    if (co) need(myCompanies(c).find(x => x.id === co), '公司不存在');
    const used = new Set(visible(c.user).filter(st => st.kind !== 'move' && (!co || st.companyId === co || (company(st.companyId) || {}).operatorId === co)).map(st => st.labelId));
    return ok(state.labels.filter(l => used.has(l.id)).sort((x, y) => Number(x.sort) - Number(y.sort))
      .map(l => ({ id: l.id, created: l.created, name: l.name, type: l.type, description: l.description, sort: l.sort, companyId: l.companyId })));
  }
  route('/site/labelFilters', (b, q, s, c) => labelsOf(c, b.companyId));
  route('/site/companyManages', (b, q, s, c) => labelsOf(c, b.companyManage));

  // ---- map (MapBLL): type 0 all, 1 fixed sites, 2 vehicles; alarmState "1" while a current alarm is on
  route('/map/list', (b, q, s, c) => {
    const t = clean(b.type), kinds = t === '1' ? ['fix'] : t === '2' ? ['move'] : ['fix', 'move'], alarmed = new Set(alarmsOf(c.user).filter(isCurrent).map(a => a.siteId));
    return ok(visible(c.user).filter(st => kinds.includes(st.kind)).map(st => ({ id: st.id, name: st.name, address: st.address, lonlat: st.lonlat,
      type: st.kind === 'move' ? '2' : '1', alarmState: alarmed.has(st.id) ? '1' : '0', siteState: st.siteState, lastTime: st.lastTime })));
  });

  // ---- cylinders (CylinderBLL, and SiteBLL's cylinder rows); surplusPerc is a percentage without "%"
  const cylOf = st => state.cylinders.filter(y => y.siteId === st.id).sort((x, y) => x.line - y.line || cmp(x.code, y.code));
  const myCylinder = (c, id) => { const y = state.cylinders.find(x => x.id === clean(id)); return need(y && visible(c.user).some(st => st.id === y.siteId) && y, '气瓶不存在'); };
  const kgPerL = () => state.settings.cylinderKgPerL || 0.5, perc = y => f2(y.kg / y.fullKg * 100);
  const cylShort = y => ({ cylinderId: y.id, cylinderCode: y.code, surplusPerc: perc(y), lineNumber: String(y.line) });
  route('/cylinder/queryCylinderBySiteId', (b, q, s, c) => { const st = mySite(c, b.siteId);
    return ok(cylOf(st).map(y => ({ pid: y.id, cylindercode: y.code, site_id: st.id, attentionState: '0', surplusPerc: perc(y), receiveDate: st.lastTime,
      surplusLevel: f2(y.kg / kgPerL()), surplusLevelKg: f2(y.kg), lineNumber: String(y.line) }))); });
  route('/cylinder/queryCylinderCompanySite', (b, q, s, c) => ok(visible(c.user).filter(st => cylOf(st).length)
    .map(st => ({ siteId: st.id, siteName: st.name, cylinderList: cylOf(st).map(cylShort) }))));
  route('/cylinder/queryCylinderSiteInfo', (b, q, s, c) => { const l = cylOf(mySite(c, b.siteId));
    return ok({ lineNumberList: [...new Set(l.map(y => y.line))].map(n => ({ lineNumber: String(n), cylinderList: l.filter(y => y.line === n).map(cylShort) })) }); });
  route('/cylinder/queryCylinderBySearch', (b, q, s, c) => { const k = clean(b.cylinderCode).toLowerCase(), ids = new Set(visible(c.user).map(st => st.id));
    return ok(state.cylinders.filter(y => ids.has(y.siteId) && y.code.toLowerCase().includes(k)).sort((x, y) => cmp(x.code, y.code)).map(cylShort)); });
  route('/cylinder/queryCylinderDetailInfo', (b, q, s, c) => {
    const y = myCylinder(c, b.cylinderId), st = site(y.siteId), L = y.kg / kgPerL(), all = y.fullKg / kgPerL(), digits = x => x.replace(/\D/g, '');
    return ok({ lineNumberList: { cylindercode: y.code, lineNumber: String(y.line), rtuCode: y.rtu, receiveDate: st.lastTime, createDate: y.created,
      zigbeeCvtCode: 'ZB-' + digits(y.rtu), cylinderFactCode: 'CF' + digits(y.code), sensorCode: y.sensor, sensorFactCode: 'SF-' + digits(y.sensor),
      batteryVolt: y.battery, surplusLevel: f2(L), surplusLevelKg: f2(y.kg), surplusPerc: perc(y), allLevel: f2(all), emptyValue: '0.00', fullValue: f2(all),
      currentValue: f2(L), sensorSend: st.siteState === 1 ? '正常' : '中断', yxfstate: '1', qxfstate: '1', zhfstate: '1', cylinderpressure: y.pressure, cylindertemp: y.temp } });
  });
  route('/cylinder/queryCylinderChart', (b, q, s, c) => { // paramType 1 percentage, 5 litres, 6 kg; every 30 min
    const y = myCylinder(c, b.cylinderId), st = site(y.siteId), k = { 1: 1 / y.fullKg * 100, 5: 1 / kgPerL(), 6: 1 }[clean(b.paramType)];
    if (!k) return fail('参数类型错误');
    const r = parseTime(y.received), now = Date.now(), kgAt = t => y.fullKg + (y.kg - y.fullKg) * Math.min(1, (t - r) / Math.max(1, now - r));
    return ok(dayCurve(st, y.id, b.date, 18e5, t => !r || t < r ? null : Math.round(kgAt(t) * k * 100) / 100, f2(y.kg * k)));
  });
}

// --- statistics ---
// Statistics (StaticsBLL): every figure is summed from the sites' daily readings (kg a day, spread over
// the hours by settings.hourShape; today only up to now, nothing after now) for the period, kind
// (site, gas-use point, operator = the company owning gas-use points) and filters the request names.
// Each answer carries kg and m3 (kg * settings.m3PerKg). Flow figures cover sites with a flow meter
// (a type_10/type_11 param), level figures sites with a level reading (type_23 param, or cylinders).
// Dates: "yyyy-MM-dd" (day mode) or "yyyy-MM-dd HH:mm[:ss]" (hour mode). The statistics day is the
// calendar day (startHour/endHour "00:00"). A period with nothing before now gives zeros / empty lists.
const n2 = x => Math.round(x * 100) / 100; // a number with at most 2 decimals
const n3 = x => Math.round(x * 1000) / 1000; // the trends' meter figures, to 3 decimals
const hasFlow = st => params(st).some(p => p.type === 'type_10' || p.type === 'type_11');
const hasLevel = st => params(st).some(p => p.type === 'type_23') || state.cylinders.some(y => y.siteId === st.id);
const ofCompany = (st, id) => st.companyId === id || (company(st.companyId) || {}).operatorId === id;
const dayAt = (d, k = 0, h = 0, m = 0) => new Date(d.getFullYear(), d.getMonth(), d.getDate() + k, h, m);
const ymd = d => fmt(d).slice(0, 10);
function at(s, hm, next) { // "yyyy-MM-dd" (at hm, a day later if next) or "yyyy-MM-dd HH:mm[:ss]" -> Date
  const m = /^(\d{4})-(\d{1,2})-(\d{1,2})(?:[ T](\d{1,2}):(\d{2})(?::(\d{2}))?)?$/.exec(String(s || '').trim());
  if (!m) throw new Fail('日期格式错误');
  const t = m[4] ? m.slice(4) : (/^(\d{1,2}):(\d{2})$/.exec(hm || '') || [0, 0, 0]).slice(1);
  return new Date(+m[1], m[2] - 1, +m[3] + (!m[4] && next ? 1 : 0), +t[0], +t[1], +(t[2] || 0));
}
// The asked period [a, e). A date-only end day counts in on the /statics/ pages and details (inclusive);
// the /site/ company and label-group totals stop at it (the app asks one day as (day, next day)),
// unless it is the start day.
function period(b, inclusive) {
  const a = at(b.startDate, b.startHour), e = at(b.endDate, b.endHour, inclusive);
  return [a, !inclusive && +e === +a ? at(b.endDate, b.endHour, true) : e];
}
const live = ([a, e]) => a < Math.min(+e, Date.now());
// Gas one site used in [a, b): kg, and its largest hour.
function use(st, a, b) {
  const now = new Date(Math.floor(Date.now() / 6e4) * 6e4), sh = state.settings.hourShape, shSum = sh.reduce((x, y) => x + y, 0);
  let kg = 0, max = 0; // now to the minute, as dayShare
  if (b > now) b = now;
  for (let d = dayAt(a); d < b; d = dayAt(d, 1)) {
    const day = dayVal(st.daily, Math.round((Date.UTC(now.getFullYear(), now.getMonth(), now.getDate()) -
      Date.UTC(d.getFullYear(), d.getMonth(), d.getDate())) / 864e5));
    if (a <= d && dayAt(d, 1) <= b) { kg += day; max = Math.max(max, day * Math.max(...sh) / shSum); continue; }
    sh.forEach((w, h) => {
      const s = dayAt(d, 0, h), part = Math.max(0, Math.min(+s + 36e5, +b) - Math.max(+s, +a)) / 36e5 * day * w / shSum;
      kg += part; max = Math.max(max, part);
    });
  }
  return { kg, max };
}
const usedKg = (sites, a, b) => sites.reduce((t, st) => t + use(st, a, b).kg, 0);
// The sites of a kind the user sees, narrowed by whichever filters the body holds: companySel /
// companyManage / operateId / companyId (that company's sites, or those of the companies it operates),
// companyOperate (a company or a label group), siteId / useGasId (one site); then by measure.
function pick(c, kind, measure, b) {
  const ids = ['companySel', 'companyManage', 'operateId', 'companyId'].map(k => b[k]).filter(Boolean), op = b.companyOperate, one = b.siteId || b.useGasId;
  ids.forEach(id => need(company(id), '公司不存在'));
  if (op && !company(op)) need(label(op), '经营方不存在');
  const all = visible(c.user, kind).filter(st => (!one || st.id === one) && ids.every(id => ofCompany(st, id)) && (!op || st.companyId === op || st.labelId === op));
  if (one && !all.length) throw new Fail(kind === 'useGas' ? '用气点不存在' : '站点不存在');
  return all.filter(measure);
}
const byCompany = sites => [...new Set(sites.map(st => st.companyId))].map(id => ({ c: company(id), sites: sites.filter(st => st.companyId === id) }));
const byKg = (x, y) => y.kg - x.kg || String(x.id).localeCompare(String(y.id), 'en', { numeric: true });
// Ten days (today and the 9 before, by day) or six months (this month and the 5 before, by month).
function trend(flow, level, months, count = l => l.length) {
  const now = new Date(), t = dayAt(now), r = ratio();
  const buckets = months ? [5, 4, 3, 2, 1, 0].map(k => [new Date(t.getFullYear(), t.getMonth() - k, 1), new Date(t.getFullYear(), t.getMonth() - k + 1, 1)])
    .map(([a, b]) => [a, b, fmt(a).slice(0, 7)]) : [9, 8, 7, 6, 5, 4, 3, 2, 1, 0].map(k => [dayAt(t, -k), dayAt(t, 1 - k), ymd(dayAt(t, -k))]);
  const series = sites => buckets.map(([a, b, label]) => { const kg = usedKg(sites, a, b); return { staticTime: label, value_kg: n3(kg), value_m3: n3(kg * r) }; });
  return { flowList: series(flow), flowSiteAmount: count(flow), levelList: series(level), levelSiteAmount: count(level), startHour: '00:00', endHour: '00:00' };
}
for (const [suffix, kind] of [['', 'fix'], ['_useGas', 'useGas'], ['_Operate', 'useGas']]) {
  for (const [name, months] of [['tenDaysData', false], ['sixMonthData', true]]) {
    route(`/statics/${name}${suffix}`, (b, q, s, c) => ok(trend(pick(c, kind, hasFlow, b), pick(c, kind, hasLevel, b), months,
      suffix === '_Operate' ? l => byCompany(l).length : undefined)));
  }
}
// Paged totals per site / gas-use point / operator, largest first (day mode and, "Short", hour mode).
const ROWS = { site: ['siteId', 'siteName'], useGas: ['useGasId', 'useGasName'], operate: ['operateId', 'operateName'] };
for (const [names, kind, measure, rows] of [
  [['siteStaticsFlowPage', 'siteShortStaticsFlowPage'], 'fix', hasFlow, 'site'], [['siteStaticsLevelPage'], 'fix', hasLevel, 'site'],
  [['useGasStaticsFlowPage', 'useGasShortStaticsFlowPage'], 'useGas', hasFlow, 'useGas'], [['useGasStaticsLevelPage'], 'useGas', hasLevel, 'useGas'],
  [['operateStaticsFlowPage', 'operateShortStaticsFlowPage'], 'useGas', hasFlow, 'operate'],
  [['operateStaticsUsegasPage', 'operateShortStaticsUsegasPage'], 'useGas', hasFlow, 'useGas']]) {
  for (const name of names) route('/statics/' + name, (b, q, s, c) => {
    const p = period(b, true), sites = pick(c, kind, measure, b), [k1, k2] = ROWS[rows];
    const list = !live(p) ? [] : (rows === 'operate' ? byCompany(sites).map(g => ({ id: g.c.id, name: g.c.fullName, kg: usedKg(g.sites, ...p) }))
      : sites.map(st => ({ id: st.id, name: st.name, kg: use(st, ...p).kg }))).sort(byKg);
    const pg = pageOf(list, b);
    return ok({ ...pg, data: pg.data.map(x => ({ [k1]: x.id, [k2]: x.name, total_kg: f2(x.kg), total_m3: f2(x.kg * ratio()) })) });
  });
}
// One site / gas-use point / operator over the period: a point a day and the day and hour figures.
for (const [name, kind, measure] of [['siteFlowStaticsThreeList', 'fix', hasFlow], ['siteLevelStaticsThreeList', 'fix', hasLevel],
  ['useGasFlowStaticsThreeList', 'useGas', hasFlow], ['useGasLevelStaticsThreeList', 'useGas', hasLevel], ['operateFlowStaticsThreeList', 'useGas', hasFlow]]) {
  route('/statics/' + name, (b, q, s, c) => {
    if (kind === 'useGas' && !b.useGasId && !b.operateId) return fail('用气点不存在');
    if (kind === 'fix' && !b.siteId) return fail('站点不存在');
    const [a, e] = period(b, true), sites = pick(c, kind, measure, b), r = ratio(), days = [];
    for (let d = a, n; sites.length && d < e && d < new Date(); d = n) { // 24-hour steps from the start
      n = dayAt(d, 1, d.getHours(), d.getMinutes());
      const u = sites.map(st => use(st, d, new Date(Math.min(+n, +e))));
      days.push({ d, kg: u.reduce((x, y) => x + y.kg, 0), mx: u.reduce((x, y) => x + y.max, 0) });
    }
    const total = days.reduce((x, y) => x + y.kg, 0), hours = days.length ? (Math.min(+e, Date.now()) - a) / 36e5 : 0;
    const o = { list: days.map(x => ({ staticTime: ymd(x.d), value_kg: n2(x.kg), value_m3: n2(x.kg * r), max_hour_kg: n2(x.mx), max_hour_m3: n2(x.mx * r) })) };
    const v = { day_ave: days.length ? total / days.length : 0, hour_ave: hours > 0 ? total / hours : 0,
      hour_max: Math.max(0, ...days.map(x => x.mx)), max_value: Math.max(0, ...days.map(x => x.kg)) };
    for (const k in v) { o[k + '_kg'] = f2(v[k]); o[k + '_m3'] = f2(v[k] * r); }
    return ok(o);
  });
}
route('/statics/searchOperateUsegasNum', (b, q, s, c) => { // gas-use points of the operator with readings in the period
  if (!b.operateId) return fail('经营方不存在');
  return ok(live(period(b, true)) ? pick(c, 'useGas', hasFlow, b).length : 0);
});
// Company totals, and one company's totals by label group then site (/site/...): flow, flow difference
// (the meter reading difference over the same period) and level.
const unlabelled = { id: '', name: '未分组', sort: '999' }, labelOf = st => label(st.labelId) || unlabelled;
for (const [what, measure, key] of [['flow', hasFlow, 'flowTotal'], ['flowDifference', hasFlow, 'flowTotal'], ['level', hasLevel, 'levelTotal']]) {
  const totals = (kg, o) => Object.assign(o, { [key + 'Kg']: n2(kg), [key + 'Nm3']: n2(kg * ratio()) });
  route(`/site/${what}StatisCompany`, (b, q, s, c) => {
    const p = period(b, false), sites = pick(c, 'fix', measure, b);
    return ok(!live(p) ? [] : byCompany(sites).map(g => ({ id: g.c.id, g, kg: usedKg(g.sites, ...p) })).sort(byKg).map(({ g, kg }) =>
      totals(kg, { companyId: g.c.id, shortName: g.c.shortName, fullName: g.c.fullName, siteCount: String(g.sites.length) })));
  });
  route(`/site/${what}${what === 'flowDifference' ? '' : 'Statis'}LabelGroupSite`, (b, q, s, c) => {
    const p = period(b, false), sites = pick(c, 'fix', measure, b);
    const groups = live(p) ? [...new Set(sites.map(labelOf))].sort((x, y) => String(x.sort).localeCompare(String(y.sort), 'en', { numeric: true })) : [];
    return ok(groups.map(l => ({ lableId: l.id, lableName: l.name, siteList: sites.filter(st => labelOf(st) === l)
      .map(st => ({ id: st.id, st, kg: use(st, ...p).kg })).sort(byKg).map(({ st, kg }) => totals(kg, { siteId: st.id, siteName: st.name })) })));
  });
}

// ---------------------------------------------------------------- static: images and pages
const CRC = [...Array(256)].map((_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
const crc32 = buf => { let c = 0xffffffff; for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
function png(w, h, seed) { // a plain two-colour picture, colours from the path
  const hash = crypto.createHash('md5').update(seed).digest(), base = [hash[0], hash[1], hash[2]].map(v => 60 + v % 140);
  const raw = Buffer.alloc((w * 3 + 1) * h);
  for (let y = 0; y < h; y++) for (let x = 0; x < w; x++) {
    const band = (x + y) % 40 < 20 ? 1 : 0.85, o = y * (w * 3 + 1) + 1 + x * 3;
    for (let k = 0; k < 3; k++) raw[o + k] = Math.round(base[k] * band);
  }
  const chunk = (type, data) => { const len = Buffer.alloc(4), t = Buffer.concat([Buffer.from(type), data]), crc = Buffer.alloc(4);
    len.writeUInt32BE(data.length); crc.writeUInt32BE(crc32(t)); return Buffer.concat([len, t, crc]); };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}
const esc = t => String(t).replace(/[&<>"]/g, ch => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[ch]));
const html = (title, body) => `<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">` +
  `<title>${esc(title)}</title></head><body><h3>${esc(title)}</h3>${body}</body></html>`;
function staticFile(p, query) { // -> [status, content type, body] or null
  if (/^\/upload\/.+\.(png|jpe?g)$/i.test(p)) {
    const [w, h] = p.startsWith('/upload/banner/') ? [720, 300] : p.startsWith('/upload/logo/') ? [120, 120] : [200, 200];
    return [200, 'image/png', png(w, h, p)];
  }
  if (p === '/upload/apk/handgas.apk') return [200, 'application/vnd.android.package-archive', Buffer.from('stand-in apk: no update package is served here\n')];
  const name = p === '/Views/Help/help.htm' ? 'help' : (/^\/pages\/([\w-]+)\.html$/.exec(p) || [])[1];
  if (name && state.pages[name]) return [200, 'text/html; charset=utf-8', html(state.pages[name].title, `<p>${esc(state.pages[name].body)}</p>`)];
  if (p === '/html/realMonitor.html') {
    const st = site(query.site);
    if (!st) return [404, 'text/html; charset=utf-8', html('站点不存在', '')];
    const rows = params(st).map(x => `<tr><td>${esc(x.deviceName)}</td><td>${esc(x.name)}</td><td>${esc(ptext(x) || '无数据')} ${esc(x.unit)}</td></tr>`).join('');
    return [200, 'text/html; charset=utf-8', html(st.name + ' 实时监控', `<p>更新时间：${esc(st.lastTime)}</p><table border="1">${rows}</table>`)];
  }
  return null;
}

// ---------------------------------------------------------------- server
function findRoute(p) {
  if (routes[p]) return [routes[p], ''];
  let best = null;
  for (const k in routes) if (k.endsWith('/*') && (p === k.slice(0, -2) || p.startsWith(k.slice(0, -1))) && (!best || k.length > best.length)) best = k;
  return best ? [routes[best], p.slice(best.length - 1)] : [null, ''];
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', d => chunks.push(d));
  req.on('end', () => {
    const url = new URL('http://x' + req.url), query = Object.fromEntries(url.searchParams);
    let p = url.pathname; try { p = decodeURIComponent(p); } catch (e) { /* keep raw */ }
    p = p.trim().replace(/\/{2,}/g, '/').replace(/(.)\/$/, '$1'); // "//phoneLogin" = "/phoneLogin"
    const host = req.headers.host || `127.0.0.1:${PORT}`;
    const ctx = { method: req.method, headers: req.headers, host, port: host.split(':')[1] || PORT, base: `http://${host}/`, rest: '' };
    let status = 200, reply, who = '';
    const send = (st, type, body) => {
      res.writeHead(st, { 'Content-Type': type, 'Content-Length': body.length });
      if (state.settings.cutReply !== p) return res.end(body);
      res.write(body.subarray(0, body.length >> 1), () => res.destroy()); // the connection drops mid-body
    };
    try {
      const [r, rest] = findRoute(p);
      if (!r) {
        const f = req.method === 'GET' || req.method === 'HEAD' ? staticFile(p, query) : null;
        if (f) { status = f[0]; send(f[0], f[1], f[2]); return; }
        status = 404; reply = fail('接口不存在: ' + p, '404');
      } else {
        const text = Buffer.concat(chunks).toString('utf8').trim();
        let body = {};
        try { body = text ? JSON.parse(text) : {}; } catch (e) { throw new Fail('请求参数格式错误', '400000'); }
        if (!body || typeof body !== 'object') body = {};
        ctx.rest = rest;
        ctx.token = req.headers.accesstoken || body.accessToken || query.accessToken || '';
        ctx.user = state.users.find(u => u.id === state.tokens[ctx.token]);
        who = ctx.user ? ctx.user.account : '';
        reply = !r.open && !ctx.user ? fail('登录已过期，请重新登录', '111111') : r.fn(body, query, state, ctx);
      }
    } catch (e) {
      if (!(e instanceof Fail)) console.error(e.stack);
      reply = e instanceof Fail ? e.reply : fail('服务器内部错误: ' + e.message, '500000');
    } finally {
      if (reply) send(status, 'application/json; charset=utf-8', Buffer.from(JSON.stringify(reply)));
      console.log(`${nowStr()} ${req.method} ${req.url} -> ${status}${reply ? ' ' + reply.code : ''}${who ? ' ' + who : ''}`);
    }
  });
});

reset();
server.listen(PORT, '127.0.0.1', () => console.log(`stand-in platform server on http://127.0.0.1:${PORT}/ (data: ${DATA_FILE})`));
